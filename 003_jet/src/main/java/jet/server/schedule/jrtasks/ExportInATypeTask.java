package jet.server.schedule.jrtasks;

/**
 * Exports a report result into the one format its properties ask for ("jrs.html", "jrs.pdf"...)
 * and tells the name of the file written.
 */
public class ExportInATypeTask extends ExportTask {
	/** The file the export wrote, or null when no format was asked for. */
	public String getResultName() {
		String[] files = { htmlFile, pdfFile, txtFile, xlsFile, psFile, rtfFile, xmlFile, rstFile };
		for (int i = 0; i < files.length; i++) {
			if (files[i] != null)
				return files[i];
		}
		return null;
	}
}
