/*
 * Copies a report and its data source into another catalog by running two MultiUserDesigner
 * instances through the shared MergeResourceTool. The public mergeReport overloads resolve paths
 * and restore the caller's current JetUUniverse around mergeCatalog. mergeCatalog builds target
 * universes that receive connections made by createNew from the report's data source connection,
 * moves the existing catalog and formula file aside, and runs the merge. On a null merge result it
 * saves the report with the formula bytes attached, then restores the moved files and deletes
 * generated ones. bundleCatalog merges a report into a catalog of the same name in another
 * directory, building new universes only when that catalog does not exist yet.
 */
package jet.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.universe.JetUConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;

public class Bundle {
	/**
	 * One merge tool per Bundle, used by both mergeCatalog and bundleCatalog.
	 */
	MergeResourceTool mergeTool = new MergeResourceTool();

	public boolean mergeReport(String oldCatalogPath, String reportName) throws ReadFailureException, UniverseFileException, IOException, WriteFailureException, FMLFileException {
		File oldF = new File(oldCatalogPath);
		// Splits the path into parent directory and file name and writes back into that same
		// directory; e.g. "/data/sales.cat" with reportName "r1" gives dir "/data", old name
		// "sales.cat" and new catalog name "r1".
		return mergeReport(oldF.getParent(), oldF.getName(), reportName, oldF.getParent(), reportName);
	}

	public boolean mergeReport(String oldCatalogDir, String oldCatalogName, String reportName, String newCatalogDir, String newCatalogName) throws ReadFailureException, UniverseFileException, IOException, WriteFailureException, FMLFileException {
		boolean result = false;
		JetUUniverse oldUniverse = JetUUniverse.GetCurrentUniverse();
		MultiUserDesigner oldDesigner = new MultiUserDesigner(oldCatalogDir, oldCatalogName);
		oldDesigner.setCallerID("89Sfdswer470eGs190dfew324C");
		// Tries the ".cls" resource first and falls back to ".clx"; if neither opens, result stays
		// false, but the designer is still quit and the universe restored.
		String reportInstName = oldDesigner.open(reportName + ".cls");
		if (reportInstName == null) {
			reportInstName = oldDesigner.open(reportName + ".clx");
		}
		if (reportInstName != null) {
			JetRptReportPanel oldPanel = (JetRptReportPanel) oldDesigner.getObj(reportInstName);
			result = mergeReportPanel(oldPanel, newCatalogDir, oldCatalogName, newCatalogName + ".cls");
		}
		oldDesigner.quit();
		JetUUniverse.setUniverse(oldUniverse);
		return result;
	}

	public boolean mergeReport(JetRptReportPanel panel, String oldCatalogPath, String newName) throws ReadFailureException, UniverseFileException, IOException, WriteFailureException, FMLFileException {
		return mergeReport(panel, oldCatalogPath, newName, true);
	}

	/**
	 * Returns mergeCatalog's result, which is true only when the merge tool returned null and
	 * saveTo returned a non-null report name.
	 */
	public boolean mergeReport(JetRptReportPanel panel, String oldCatalogPath, String newName, boolean bFromScratch) throws ReadFailureException, UniverseFileException, IOException, WriteFailureException, FMLFileException {
		boolean failed = false;
		File oldFile = new File(oldCatalogPath);
		JetUUniverse oldUniverse = JetUUniverse.GetCurrentUniverse();
		failed = mergeCatalog(panel, oldFile.getParent(), oldFile.getName(), newName + ".cls", bFromScratch);
		JetUUniverse.setUniverse(oldUniverse);
		return failed;
	}

	private boolean mergeReportPanel(JetRptReportPanel panel, String dir, String oldCatalogName, String newName) throws WriteFailureException, ReadFailureException, IOException, FMLFileException, UniverseFileException {
		return mergeCatalog(panel, dir, oldCatalogName, newName, true);
	}

	/**
	 * Both outcomes of the merge end by putting the moved catalog and formula file back under
	 * their old names and quitting both designers.
	 */
	private boolean mergeCatalog(JetRptReportPanel panel, String dir, String oldCatalogName, String newName, boolean bFromScratch) throws IOException, WriteFailureException, FMLFileException, ReadFailureException, UniverseFileException {
		JetRptDataSource ds = panel.getDataSource();
		JetUUniverse jetUUniverse = ds.getUniverse();

		String reportName = "", sqlName = "";

		JetUQueriable pQ = jetUUniverse.getQueriableByResourceName(ds.sNSourceName, ds.sNQueryName);
		String fullname, univfile;
		fullname = jetUUniverse.getFullFileName();
		// Keeps only the text after the last separator; e.g. "/u/x/demo.cat" gives "demo.cat".
		univfile = fullname.substring(fullname.lastIndexOf(File.separator) + 1);
		MultiUserDesigner oldDesigner = new MultiUserDesigner(new MultiUserCatalogAPI(jetUUniverse.getFilePath(), univfile));
		oldDesigner.setCallerID("89Sfdswer470eGs190dfew324C");
		reportName = panel.getInstName();
		sqlName = reportName;
		// Registers the panel under its instance name before createHandles, so the old designer's
		// handle table holds it when the merge looks it up by reportName.
		oldDesigner.handles.put(reportName, panel);

		oldDesigner.createHandles(panel, reportName);
		//save the old fml path
		boolean isCat = (oldCatalogName.equalsIgnoreCase(reportName + ".cat"));
		String oldFmlName = null;
		File oldFmlFile = null;

		if (isCat) {
			oldFmlFile = jetUUniverse.getFMLFile(ds.sNSourceName);
			if (oldFmlFile.exists()) {
				oldFmlName = oldFmlFile.getName();
				File fmlSrc = new File(dir, oldFmlName + ".src");
				// The formula file becomes "<name>.src" in dir; oldFmlName remembers the original
				// name for the rename back on both paths.
				oldFmlFile.renameTo(fmlSrc);
				oldFmlFile = fmlSrc;
			}
		}

		JetUUniverse targetUniverse = JetUUniverse.BuildDefaultUniverse(new File(dir, oldCatalogName).getPath());
		// Two separate universes are built from the same path. Each gets its own connection object
		// (pCon for the first, pCon.createNew() for the second) when the source is not a user data
		// source.
		JetUUniverse targetUniverse2 = JetUUniverse.BuildDefaultUniverse(new File(dir, oldCatalogName).getPath());

		if (!(pQ instanceof JetUUserDataSource)) {
			JetUConnection pCon = jetUUniverse.getDatabase(ds.sNSourceName).getConnection().createNew();
			pCon.removeall();
			// The database entry is added only when the freshly built universe lacks one for this
			// source name.
			if (targetUniverse.getDatabase(ds.sNSourceName) == null) {
				targetUniverse.addDatabase(ds.sNSourceName);
			}
			if (targetUniverse2.getDatabase(ds.sNSourceName) == null) {
				targetUniverse2.addDatabase(ds.sNSourceName);
			}

			targetUniverse.getDatabase(ds.sNSourceName).add(pCon);
			targetUniverse2.getDatabase(ds.sNSourceName).add(pCon.createNew());
		}
		MultiUserDesigner newDesigner = new MultiUserDesigner(new MultiUserCatalogAPI(targetUniverse, targetUniverse2, dir, newName + ".cat"));
		newDesigner.setCallerID("89Sfdswer470eGs190dfew324C");
		File originalFile = null;
		if (isCat) {
			originalFile = new File(dir, oldCatalogName);
			if (originalFile.exists()) {
				File fileSrc = new File(dir, oldCatalogName + ".src");
				// Moves the existing catalog aside as "<name>.src". After the merge it is renamed
				// back; on success once the generated ".cat" has been deleted.
				originalFile.renameTo(fileSrc);
				originalFile = fileSrc;
			}
		}

		// A null result from merge is treated as success. Any other value skips the save below,
		// puts the moved catalog and formula file back and returns false.
		if (mergeTool.merge(oldDesigner, newDesigner, reportName, "mirevo") == null) {
			// Opened before saveTo so the formula bytes of the target universe can be attached to
			// the saved report's data source.
			FileInputStream fmlStream = new FileInputStream(targetUniverse.getFMLFile(ds.sNSourceName));
			reportName = oldDesigner.saveTo(reportName, newName, newDesigner, bFromScratch);

			JetRptDataSource dataSoure = ((JetRptReportPanel) newDesigner.getObj(reportName)).getDataSource();
			IOException saveError = null;
			try {
				// Sizes the buffer from available() and fills it with a single read call.
				byte[] bytes = new byte[fmlStream.available()];
				fmlStream.read(bytes);
				dataSoure.setFormulae(bytes);
				// The target universe is attached only for saveSelfReport. It is then detached,
				// and the data source is pointed back at the source universe with its formulae
				// emptied.
				dataSoure.add(targetUniverse);
				newDesigner.saveSelfReport(reportName);
				dataSoure.remove(targetUniverse);
				dataSoure.setUniverse(jetUUniverse);
				dataSoure.setFormulae(new byte[0]);
			} catch (IOException e) {
				// The IOException is held so the file cleanup and the quits below still run; it is
				// rethrown at the end.
				saveError = e;
			} finally {
				fmlStream.close();

			}
			// Deletes the generated ".cat", restores the moved catalog and formula file, and
			// removes the target formula file, the backups and the ".paramdesc" file.
			File cat = new File(dir, newName + ".cat");
			cat.delete();
			if (originalFile != null && originalFile.exists()) {
				File temp = new File(dir, oldCatalogName);
				originalFile.renameTo(temp);
			}
			targetUniverse.getFMLFile(ds.sNSourceName).delete();
			if (oldFmlName != null) {
				File temp = new File(dir, oldFmlName);
				oldFmlFile.renameTo(temp);
			}
			new File(dir, newName + ".cat" + ".backup").delete();
			new File(dir, oldCatalogName + ".backup").delete();
			new File(dir, reportName + ".paramdesc").delete();
			MultiUserDesigner dd = new MultiUserDesigner(new MultiUserCatalogAPI(jetUUniverse.getFilePath(), univfile));
			dd.quit();
			newDesigner.quit();
			oldDesigner.quit();
			if (saveError != null) {
				throw saveError;
			}
			// Success requires saveTo to have produced a report name.
			return reportName != null;
		}
		// Merge-failure path: nothing is saved, and only the moved files are renamed back.
		if (originalFile != null && originalFile.exists()) {
			originalFile.renameTo(new File(dir, oldCatalogName));
		}
		if (oldFmlName != null) {
			oldFmlFile.renameTo(new File(dir, oldFmlName));
		}
		newDesigner.quit();
		oldDesigner.quit();
		return false;
	}

	/**
	 * Opens the report in the old catalog, then picks a target. If newCatalogDir has no catalog
	 * named oldCatalogName, two default universes are built there with connection objects from
	 * createNew. Otherwise the existing catalog is opened and its universe reused.
	 */
	public boolean bundleCatalog(String oldCatalogDir, String oldCatalogName, String reportInstName, String newCatalogDir) throws IOException, WriteFailureException, FMLFileException, ReadFailureException, UniverseFileException {
		MultiUserDesigner oldDesigner = new MultiUserDesigner(oldCatalogDir, oldCatalogName);
		oldDesigner.setCallerID("89Sfdswer470eGs190dfew324C");
		reportInstName = oldDesigner.open(reportInstName);

		JetUUniverse oldUniverse = null, targetUniverse2 = null;
		String sourcename = "";
		MultiUserDesigner newDesigner;
		if (!new File(newCatalogDir, oldCatalogName).exists()) {
			JetRptReportPanel oldPanel = (JetRptReportPanel) oldDesigner.getObj(reportInstName);
			JetRptDataSource ds = oldPanel.getDataSource();
			sourcename = ds.sourceName.get();
			JetUUniverse jetUUniverse = ds.getUniverse();
			JetUQueriable pQ = jetUUniverse.getQueriableByResourceName(sourcename, ds.uQueryName.get());
			oldUniverse = JetUUniverse.BuildDefaultUniverse(new File(newCatalogDir, oldCatalogName).getPath());
			targetUniverse2 = JetUUniverse.BuildDefaultUniverse(new File(newCatalogDir, oldCatalogName).getPath());

			if (!(pQ instanceof JetUUserDataSource)) {
				JetUConnection pCon = jetUUniverse.getDatabase(sourcename).getConnection().createNew();
				pCon.removeall();

				if (oldUniverse.getDatabase(sourcename) == null) {
					oldUniverse.addDatabase(sourcename);
				}
				if (targetUniverse2.getDatabase(sourcename) == null) {
					targetUniverse2.addDatabase(sourcename);
				}

				oldUniverse.getDatabase(sourcename).add(pCon);
				targetUniverse2.getDatabase(sourcename).add(pCon.createNew());
			}
			newDesigner = new MultiUserDesigner(new MultiUserCatalogAPI(oldUniverse, targetUniverse2, newCatalogDir, oldCatalogName));
			newDesigner.setCallerID("89Sfdswer470eGs190dfew324C");

		} else {
			newDesigner = new MultiUserDesigner(newCatalogDir, oldCatalogName);
			newDesigner.setCallerID("89Sfdswer470eGs190dfew324C");
			oldUniverse = newDesigner.getCatalogAPI().getUniverse();

		}
		// The result is fixed before cleanup, so the deletes and quits below run whether or not
		// the merge returned null.
		boolean result = (mergeTool.merge(oldDesigner, newDesigner, reportInstName, "mirevo") == null);
		oldUniverse.getFMLFile(sourcename).delete();
		new File(newCatalogDir, reportInstName + ".paramdesc").delete();
		new File(newCatalogDir, oldUniverse.getName() + ".cat" + ".backup").delete();
		oldDesigner.quit();
		newDesigner.quit();
		return result;
	}

}
