package toolkit.db;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import jet.ReportEnv;
import jet.log.JRLogger;

public class DM {
	/**
	 * Copied once when the class loads, so later changes to ReportEnv.dmPath are not seen here.
	 */
	static String dmPath = ReportEnv.dmPath;

	static private JRLogger logger = JRLogger.getLogger(DM.class.getName());

	/**
	 * Function: getDMTPath
	 * Args: DM saving path, DM file name.
	 * Returns: DM file path-name.
	 * Description: Constructor the path-name for DM file.
	 */
	public static synchronized String getDMTPath(String path, String file) {

		// dmPath and path are joined with no separator. Example: "/dm/" + "r1" and file "x" give
		// "/dm/r1/x.dmt".
		File f = new File((dmPath + path));

		if (!f.exists()) {
			// The mkdirs result is ignored. If creation fails, the path is still returned and a
			// later write to it fails.
			f.mkdirs();
		}

		return (dmPath + path + File.separator + file + ".dmt");
	}

	/**
	 * Function: getDMTPath
	 * Args: DM saving path, DM sub path, DM file name.
	 * Returns: DM file path-name.
	 * Description: Constructor the path-name for DM file.
	 */
	public static synchronized String getDMTPath(String path1, String path2, String file) {

		// A null or empty subpath falls back to the two-part form.
		if (path2 == null || path2.equals("")) {
			return getDMTPath(path1, file);
		}

		File f = new File((dmPath + path1));

		if (!f.exists()) {
			f.mkdirs();
		}

		File f2 = new File((dmPath + path1 + File.separator + path2));

		if (!f2.exists()) {
			f2.mkdirs();
		}

		return (dmPath + path1 + File.separator + path2 + File.separator + file + ".dmt");
	}

	/**
	 * Function: appendToDMT
	 * Args: DM file path-name, DMTRecord object.
	 * returns: -
	 * Description: Append a DMTRecord to the a DM file.
	 */
	public static synchronized void appendToDMT(String path, DMTRecord rec) {

		try {
			// Opened in append mode. The newline goes before each record, so the file starts with
			// an empty line and has no trailing newline.
			BufferedWriter fw = new BufferedWriter(new FileWriter(path, true));

			fw.newLine();
			fw.write(rec.getStart() + "/" + rec.getEnd() + "/" + rec.getRows() + "/" + rec.getReportName());

			fw.close();

		} catch (Throwable th) {
			// Errors are only logged, so the caller cannot tell whether the record was written.
			if (logger.isErrorEnabled()) {
				logger.error("", th);
			}
		}
	}

}
