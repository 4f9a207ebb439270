/*
 * Keeps, for one task, the report sheets to run and for each sheet a Properties of output
 * settings, along with display names and result files. The constructor takes the chosen sheets
 * from the task properties. Later the task can add the sheet it runs by default and fill the
 * output settings for each format. Every setter goes through add, which registers an unknown sheet
 * on first use, so names holds each sheet of props once, in the order first seen; the getters
 * never add a sheet.
 */
package jet.server.schedule.jrtasks;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ReportSheetInfo;
import jet.server.schedule.JRResultFiles;

/**
 * The report sheets a task runs and, for each, where its outputs go: a folder, a name and the
 * file written per format (htm, pdf, ps, rtf, text, xml, excel), the result name ("rstNm"), a
 * prefix and the result files. The sheets chosen in the task properties are the keys
 * "jrs.report_sheet$&lt;sheet&gt;" whose value is not false.
 */
public class RunningReportSheets {
	private static final String SHEET_KEY = "jrs.report_sheet$";
	/**
	 * Prefix of the task property holding a sheet's display name; the sheet name follows it.
	 */
	private static final String DISPLAY_KEY = "SheetDisplayName:$";

	/**
	 * Sheet names in the order first added, kept in step with props by add.
	 */
	private final Vector names = new Vector();
	/**
	 * Sheet name to its output settings, under keys such as "pdfDir" or "rstNm".
	 */
	private final Hashtable props = new Hashtable();
	/**
	 * Sheet name to display name; may also hold sheets that are not run.
	 */
	private final Hashtable displayNames = new Hashtable();
	/**
	 * Sheet name to its JRResultFiles.
	 */
	private final Hashtable resultFiles = new Hashtable();

	public RunningReportSheets(Properties taskProps) {
		if (taskProps == null)
			return;
		// Sheets come in the hash table's order, so the order of names is not fixed here.
		for (Iterator it = taskProps.keySet().iterator(); it.hasNext();) {
			Object k = it.next();
			if (!(k instanceof String) || !((String) k).startsWith(SHEET_KEY))
				continue;
			Object v = taskProps.get(k);
			// A String value read as false leaves the sheet out; values of other types keep it.
			if (v instanceof String && !CSUtil.getBoolean((String) v, true))
				continue;
			String sheet = ((String) k).substring(SHEET_KEY.length());
			add(sheet);
			Object display = taskProps.get(DISPLAY_KEY + sheet);
			// Only a String display name is taken.
			if (display instanceof String)
				displayNames.put(sheet, display);
		}
	}

	private Properties add(String sheet) {
		Properties p = (Properties) props.get(sheet);
		// Registering in props and names together here is what keeps the two in step.
		if (p == null) {
			p = new Properties();
			props.put(sheet, p);
			names.addElement(sheet);
		}
		return p;
	}

	/** Whether the task names the sheets to run. */
	public boolean hasReportSheets() {
		return !names.isEmpty();
	}

	/** The sheet names, in the order they were added. */
	public Enumeration getAllReportSheets() {
		// The Enumeration reads the live Vector, so sheets added while it is in use can show up in
		// it.
		return names.elements();
	}

	public String[] getAllReportSheetNames() {
		// Returns a copy, so changing the array does not change the sheets.
		String[] ret = new String[names.size()];
		names.copyInto(ret);
		return ret;
	}

	/** Adds the sheet the engine runs when the task names none. */
	public void addCurrentReportSheet(ReportSheetInfo info) {
		// A sheet already named by the task is not added twice; its display name is replaced only
		// when the info has one.
		add(info.getName());
		if (info.getDisplayName() != null)
			displayNames.put(info.getName(), info.getDisplayName());
	}

	/** Takes the display names of the report set's sheets (a Vector of ReportSheetInfo). */
	public void setAllReportSheetDisplayName(Vector infos) {
		for (int i = 0; infos != null && i < infos.size(); i++) {
			ReportSheetInfo info = (ReportSheetInfo) infos.elementAt(i);
			// Entries with a null name or display name are skipped; the others replace names taken
			// from the task properties.
			if (info != null && info.getName() != null && info.getDisplayName() != null)
				displayNames.put(info.getName(), info.getDisplayName());
		}
	}

	/** The display name of a sheet, or its name when it has none. */
	public String getReportSheetDisplayName(String sheet) {
		String d = (String) displayNames.get(sheet);
		return d != null ? d : sheet;
	}

	public void addPropForSheet(String sheet, String key, String value) {
		// A null value removes the key, since a Properties object cannot hold a null value; either
		// way the sheet is registered.
		if (value == null)
			add(sheet).remove(key);
		else
			add(sheet).setProperty(key, value);
	}

	public String getPropOfSheet(String sheet, String key) {
		Properties p = (Properties) props.get(sheet);
		// An unknown sheet or key gives null without registering the sheet.
		return p == null ? null : p.getProperty(key);
	}

	public void addRstNm(String sheet, String name) {
		addPropForSheet(sheet, "rstNm", name);
	}

	public void addPrefix(String sheet, String prefix) {
		addPropForSheet(sheet, "prefix", prefix);
	}

	public String getPrefix(String sheet) {
		return getPropOfSheet(sheet, "prefix");
	}

	public void addJRResultFiles(String sheet, JRResultFiles files) {
		// The sheet is registered too, so a sheet known only by its result files is still
		// enumerated.
		add(sheet);
		resultFiles.put(sheet, files);
	}

	public JRResultFiles getJRResultFiles(String sheet) {
		return (JRResultFiles) resultFiles.get(sheet);
	}

	/** Whether a sheet has an HTML output. */
	public boolean hasHtmlResult() {
		for (int i = 0; i < names.size(); i++) {
			String s = (String) names.elementAt(i);
			// A sheet counts when it has an HTML name or file; a folder alone does not.
			if (getHtmName(s) != null || getHtmFile(s) != null)
				return true;
		}
		return false;
	}

	/**
	 * Each format keeps three keys, "<format>Dir", "<format>Name" and "<format>File", set and read
	 * through addPropForSheet and getPropOfSheet just as here.
	 */
	public void addHtmDir(String sheet, String value) {
		addPropForSheet(sheet, "htmDir", value);
	}

	public String getHtmDir(String sheet) {
		return getPropOfSheet(sheet, "htmDir");
	}

	public void addHtmName(String sheet, String value) {
		addPropForSheet(sheet, "htmName", value);
	}

	public String getHtmName(String sheet) {
		return getPropOfSheet(sheet, "htmName");
	}

	public void addHtmFile(String sheet, String value) {
		addPropForSheet(sheet, "htmFile", value);
	}

	public String getHtmFile(String sheet) {
		return getPropOfSheet(sheet, "htmFile");
	}

	public void addPdfDir(String sheet, String value) {
		addPropForSheet(sheet, "pdfDir", value);
	}

	public String getPdfDir(String sheet) {
		return getPropOfSheet(sheet, "pdfDir");
	}

	public void addPdfName(String sheet, String value) {
		addPropForSheet(sheet, "pdfName", value);
	}

	public String getPdfName(String sheet) {
		return getPropOfSheet(sheet, "pdfName");
	}

	public void addPdfFile(String sheet, String value) {
		addPropForSheet(sheet, "pdfFile", value);
	}

	public String getPdfFile(String sheet) {
		return getPropOfSheet(sheet, "pdfFile");
	}

	public void addPsDir(String sheet, String value) {
		addPropForSheet(sheet, "psDir", value);
	}

	public String getPsDir(String sheet) {
		return getPropOfSheet(sheet, "psDir");
	}

	public void addPsName(String sheet, String value) {
		addPropForSheet(sheet, "psName", value);
	}

	public String getPsName(String sheet) {
		return getPropOfSheet(sheet, "psName");
	}

	public void addPsFile(String sheet, String value) {
		addPropForSheet(sheet, "psFile", value);
	}

	public String getPsFile(String sheet) {
		return getPropOfSheet(sheet, "psFile");
	}

	public void addRtfDir(String sheet, String value) {
		addPropForSheet(sheet, "rtfDir", value);
	}

	public String getRtfDir(String sheet) {
		return getPropOfSheet(sheet, "rtfDir");
	}

	public void addRtfName(String sheet, String value) {
		addPropForSheet(sheet, "rtfName", value);
	}

	public String getRtfName(String sheet) {
		return getPropOfSheet(sheet, "rtfName");
	}

	public void addRtfFile(String sheet, String value) {
		addPropForSheet(sheet, "rtfFile", value);
	}

	public String getRtfFile(String sheet) {
		return getPropOfSheet(sheet, "rtfFile");
	}

	public void addTextDir(String sheet, String value) {
		addPropForSheet(sheet, "textDir", value);
	}

	public String getTextDir(String sheet) {
		return getPropOfSheet(sheet, "textDir");
	}

	public void addTextName(String sheet, String value) {
		addPropForSheet(sheet, "textName", value);
	}

	public String getTextName(String sheet) {
		return getPropOfSheet(sheet, "textName");
	}

	public void addTextFile(String sheet, String value) {
		addPropForSheet(sheet, "textFile", value);
	}

	public String getTextFile(String sheet) {
		return getPropOfSheet(sheet, "textFile");
	}

	public void addXmlDir(String sheet, String value) {
		addPropForSheet(sheet, "xmlDir", value);
	}

	public String getXmlDir(String sheet) {
		return getPropOfSheet(sheet, "xmlDir");
	}

	public void addXmlName(String sheet, String value) {
		addPropForSheet(sheet, "xmlName", value);
	}

	public String getXmlName(String sheet) {
		return getPropOfSheet(sheet, "xmlName");
	}

	public void addXmlFile(String sheet, String value) {
		addPropForSheet(sheet, "xmlFile", value);
	}

	public String getXmlFile(String sheet) {
		return getPropOfSheet(sheet, "xmlFile");
	}

	/**
	 * As with the other formats, a null value here clears the key instead of storing it.
	 */
	public void addExcelDir(String sheet, String value) {
		addPropForSheet(sheet, "excelDir", value);
	}

	public String getExcelDir(String sheet) {
		return getPropOfSheet(sheet, "excelDir");
	}

	public void addExcelName(String sheet, String value) {
		addPropForSheet(sheet, "excelName", value);
	}

	public String getExcelName(String sheet) {
		return getPropOfSheet(sheet, "excelName");
	}

	public void addExcelFile(String sheet, String value) {
		addPropForSheet(sheet, "excelFile", value);
	}

	public String getExcelFile(String sheet) {
		return getPropOfSheet(sheet, "excelFile");
	}
}
