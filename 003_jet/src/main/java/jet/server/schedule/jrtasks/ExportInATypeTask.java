/*
 * Turns the single number "jrs.result_type" into the one format key ExportTask reads, lets
 * ExportTask run the export, and reports the first output file ExportTask set.
 */
package jet.server.schedule.jrtasks;

import java.io.File;
import java.util.Properties;

import jet.cs.CSUtil;

/**
 * Exports a report result into the one format its properties ask for ("jrs.html", "jrs.pdf"...)
 * and tells the name of the file written.
 */
public class ExportInATypeTask extends ExportTask {
	/**
	 * The format "jrs.result_type" names (0 result, 1 HTML, 2 PDF, 3 text, 4 Excel, 5 PostScript, as the
	 * server's exportResultTo* give it) is asked for under the key ExportTask reads; the HTML is one
	 * file named after the result, the one file whose name is told.
	 */
	public void init(Properties props) throws Exception {
		String[] keys = { "jrs.rst", "jrs.html", "jrs.pdf", "jrs.text", "jrs.excel", "jrs.ps" };
		int type = CSUtil.parseInt(props.getProperty("jrs.result_type"), -1);
		// A missing or unparsable type (read as -1), a type out of range, or a key already present
		// leaves props unchanged. For example, type 2 with no "jrs.pdf" puts "true" there, and
		// type 1 with result "/a/rep" puts "rep.html" under "jrs.html" and, unless it is already
		// set, "false" under "jrs.is_multi_files".
		if (type >= 0 && type < keys.length && props.get(keys[type]) == null) {
			props.put(keys[type], type == 1 ? new File(props.getProperty("jrs.result")).getName() + ".html" : "true");
			if (type == 1 && props.get("jrs.is_multi_files") == null)
				props.put("jrs.is_multi_files", "false");
		}
		super.init(props);
	}

	/** The file the export wrote, or null when no format was asked for. */
	public String getResultName() {
		// The fields are checked in this order, so when several are set the HTML file wins, then
		// PDF, and so on; the fields are read as they stand when this is called.
		String[] files = { htmlFile, pdfFile, txtFile, xlsFile, psFile, rtfFile, xmlFile, rstFile };
		for (int i = 0; i < files.length; i++) {
			if (files[i] != null)
				return files[i];
		}
		return null;
	}
}
