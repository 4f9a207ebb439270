/*
 * Keeps two maps built by add: one from lower-cased extension to type, and one from type to its
 * extension list, plus the order in which types first appeared. A table comes either from a stream
 * in the line format or from the built-in DEFAULTS. save writes the types in first-seen order in
 * that same format, so a saved table reads back into the same mappings. Lookups by extension
 * ignore case and fall back to application/octet-stream; lookups by type are exact.
 */
package jet.server.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.api.exception.UnknownMIMEType;

/**
 * Maps file extensions (with their dot, ".html") to MIME types and back. The table is read from
 * and written to lines of the form "type=.ext1 .ext2"; '#' starts a comment.
 */
public class MIMETypeTable {
	/**
	 * Each row is a type and its extensions, in the same space-separated form a table line has
	 * after its '='.
	 */
	private static final String[][] DEFAULTS = { { "text/html", ".html .htm" }, { "text/plain", ".txt .text .log" },
			{ "text/css", ".css" }, { "text/xml", ".xml .xsl .xsd" }, { "text/javascript", ".js" },
			{ "text/csv", ".csv" }, { "text/rtf", ".rtf" }, { "image/gif", ".gif" }, { "image/jpeg", ".jpg .jpeg .jpe" },
			{ "image/png", ".png" }, { "image/bmp", ".bmp" }, { "image/tiff", ".tif .tiff" },
			{ "image/x-icon", ".ico" }, { "application/pdf", ".pdf" }, { "application/postscript", ".ps .eps .ai" },
			{ "application/vnd.ms-excel", ".xls" }, { "application/msword", ".doc" }, { "application/zip", ".zip" },
			{ "application/x-java-applet", ".class" }, { "application/java-archive", ".jar" },
			{ "application/x-shockwave-flash", ".swf" }, { "application/x-jrreport", ".cls" },
			{ "application/x-jrcatalog", ".cat" }, { "application/x-jreport-deploy-file", ".jrd" },
			{ "application/x-jreport-deploy-stylegroup", ".style" }, { "application/x-jreport-deploy-font", ".ttf" },
			{ "application/octet-stream", ".bin .exe" } };

	/** extension (lower case) -> type */
	private final Hashtable types = new Hashtable();
	/** type -> extensions, in the order read */
	private final Hashtable exts = new Hashtable();
	/**
	 * Types in the order they were first added; save follows it so the written file keeps the
	 * order it was read in.
	 */
	private final Vector order = new Vector();

	private MIMETypeTable() {
	}

	/** Reads a table. */
	public MIMETypeTable(InputStream in) throws IOException {
		// Lines are read as ISO-8859-1, the same charset save writes.
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			int eq = line.indexOf('=');
			// A line with no '=', or starting with '=', has no type and is skipped; for
			// "text/html=.html .htm" the type is "text/html" and the list is ".html .htm".
			if (eq <= 0)
				continue;
			add(line.substring(0, eq).trim(), line.substring(eq + 1));
		}
	}

	/** The built-in table. */
	public static MIMETypeTable getDefaultMIMETypeTable() {
		MIMETypeTable t = new MIMETypeTable();
		for (int i = 0; i < DEFAULTS.length; i++)
			t.add(DEFAULTS[i][0], DEFAULTS[i][1]);
		return t;
	}

	private void add(String type, String extList) {
		Vector v = (Vector) exts.get(type);
		// A type seen again adds its extensions to the list it already has and keeps its first
		// place in the order.
		if (v == null) {
			v = new Vector();
			exts.put(type, v);
			order.addElement(type);
		}
		// Extensions may be separated by spaces, tabs, commas or semicolons, and a missing dot is
		// added, so "htm,html" gives ".htm" and ".html".
		StringTokenizer st = new StringTokenizer(extList, " \t,;");
		while (st.hasMoreTokens()) {
			String ext = st.nextToken();
			if (!ext.startsWith("."))
				ext = "." + ext;
			v.addElement(ext);
			// An extension listed under two types maps to the one added last, while both lists
			// keep it; the list keeps the extension's case, but the map key is lower case.
			types.put(ext.toLowerCase(), type);
		}
	}

	/** Writes the table in the form it is read. */
	public void save(OutputStream out) throws IOException {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(out, "ISO-8859-1"));
		w.println("# MIME type = file extensions");
		for (Enumeration e = order.elements(); e.hasMoreElements();) {
			String type = (String) e.nextElement();
			Vector v = (Vector) exts.get(type);
			StringBuffer sb = new StringBuffer(type).append('=');
			for (int i = 0; i < v.size(); i++) {
				if (i > 0)
					sb.append(' ');
				sb.append(v.elementAt(i));
			}
			w.println(sb.toString());
		}
		w.flush();
	}

	/**
	 * The type of an extension such as ".html"; an unknown extension gives
	 * "application/octet-stream".
	 */
	public String getMimeType(String ext) {
		if (ext != null) {
			// The dot is optional here too: "PDF" becomes ".PDF", is looked up as ".pdf" and gives
			// application/pdf. An empty string stays empty and matches nothing.
			if (ext.length() > 0 && !ext.startsWith("."))
				ext = "." + ext;
			String type = (String) types.get(ext.toLowerCase());
			if (type != null)
				return type;
		}
		// Null, an empty string and any unknown extension all give this type.
		return "application/octet-stream";
	}

	/** The extensions of a type, or null when the type is not in the table. */
	public String[] getExts(String mimeType) {
		Vector v = (Vector) exts.get(mimeType);
		if (v == null)
			return null;
		String[] ret = new String[v.size()];
		// A copy is returned, so changing the array leaves the table as it is.
		v.copyInto(ret);
		return ret;
	}

	/**
	 * Whether the file name ends with one of the extensions of the type.
	 * 
	 * @exception UnknownMIMEType if the type is not in the table
	 */
	public boolean mimeCheck(String mimeType, String fileName) throws UnknownMIMEType {
		String[] e = getExts(mimeType);
		if (e == null)
			throw new UnknownMIMEType(mimeType);
		// The type is checked first, so an unknown type throws even when the file name is null.
		if (fileName == null)
			return false;
		String name = fileName.toLowerCase();
		for (int i = 0; i < e.length; i++) {
			// Both sides are lower-cased, so with text/html "INDEX.HTM" matches ".htm"; a type
			// with no extensions never matches.
			if (name.endsWith(e[i].toLowerCase()))
				return true;
		}
		return false;
	}
}
