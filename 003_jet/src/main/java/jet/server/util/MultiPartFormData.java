/*
 * The constructor does all the work. It cleans up the boundary, builds the delimiter CR LF plus
 * "--" plus the boundary, and then parse walks the body part by part. Each part's headers are read
 * line by line, then copyUntil streams the body up to the next delimiter: into a file for parts
 * with a filename, into memory for the rest. The results stay in two Vectors until destroy deletes
 * the saved files and empties both.
 */
package jet.server.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * Reads a multipart/form-data request body (RFC 2388): uploaded files are saved in the upload
 * folder under their own base name, the other fields are kept as text.
 */
public class MultiPartFormData {
	private final Vector uploadedFiles = new Vector();
	private final Vector otherFormData = new Vector();
	private final String uploadDir;

	public MultiPartFormData(InputStream is, String uploadDir, String boundary) throws IOException {
		this.uploadDir = uploadDir;
		// A quoted boundary loses its quotes, and anything from a ';' on is dropped, so abc; x
		// gives abc.
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
			boundary = boundary.substring(1, boundary.length() - 1);
		int semi = boundary.indexOf(';');
		if (semi >= 0)
			boundary = boundary.substring(0, semi).trim();
		// Delimiters inside the body are preceded by CR LF, which belongs to the delimiter, not to
		// the part before it.
		parse(new BufferedInputStream(is), ("\r\n--" + boundary).getBytes("ISO-8859-1"));
	}

	public Vector getUploadedFiles() {
		return uploadedFiles;
	}

	public Vector getOtherFormData() {
		return otherFormData;
	}

	/** Deletes the saved files and forgets the parts. */
	public void destroy() {
		for (int i = 0; i < uploadedFiles.size(); i++) {
			String f = ((FormData) uploadedFiles.elementAt(i)).getFilename();
			if (f != null)
				new File(f).delete();
		}
		uploadedFiles.removeAllElements();
		otherFormData.removeAllElements();
	}

	private void parse(InputStream in, byte[] delim) throws IOException {
		// the body starts with "--boundary", without the CRLF the delimiter has in front
		byte[] first = new byte[delim.length - 2];
		System.arraycopy(delim, 2, first, 0, first.length);
		// Any preamble before the first delimiter is read and thrown away; a body without that
		// delimiter yields no parts.
		if (!copyUntil(in, first, null))
			return;
		// Field text is decoded with the server's URL encoding when one is set, else as
		// ISO-8859-1.
		String encoding = CSUtil.getUrlEncoding() != null ? CSUtil.getUrlEncoding() : "ISO-8859-1";
		while (true) {
			// The two bytes after a delimiter are either "--", which closes the body, or the CR LF
			// ending the delimiter line, which is consumed without being checked.
			int a = in.read(), b = in.read();
			if (a == '-' && b == '-')
				return; // closing delimiter
			String disposition = null, type = null;
			String line;
			// Headers run up to the first empty line. Only Content-Disposition and Content-Type
			// are kept, matched without regard to case, and a repeated header keeps its last
			// value.
			while ((line = readLine(in)) != null && line.length() > 0) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:"))
					disposition = line.substring(20).trim();
				else if (lower.startsWith("content-type:"))
					type = line.substring(13).trim();
			}
			// The stream ended inside the headers, so the part is dropped and parsing stops.
			if (line == null)
				return;
			String name = param(disposition, "name");
			String fileName = param(disposition, "filename");
			if (fileName != null) {
				// Only the base name after the last '/' or '\' is kept, so a browser-sent path
				// such as C:\dir\a.txt is saved as a.txt.
				String base = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
				// A part whose base name is empty, "." or ".." is read past without being saved or
				// recorded.
				if (base.length() == 0 || base.equals(".") || base.equals("..")) {
					if (!copyUntil(in, delim, null))
						return;
					continue;
				}
				File target = new File(uploadDir, base);
				// An existing file with the same name in the upload folder is replaced.
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				boolean more;
				try {
					more = copyUntil(in, delim, out);
				} finally {
					out.close();
				}
				uploadedFiles.addElement(new FormData(name, target.getPath(), null, type));
				if (!more)
					return;
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				boolean more = copyUntil(in, delim, out);
				// Plain fields are kept in memory as text, with a null file name.
				otherFormData.addElement(new FormData(name, null, out.toString(encoding), type));
				if (!more)
					return;
			}
		}
	}

	/** A parameter of a header value: param("form-data; name=\"a\"", "name") gives "a". */
	private static String param(String header, String key) {
		if (header == null)
			return null;
		// Parameters are split at every ';' and compared by name without regard to case; only a
		// value wrapped in quotes at both ends loses them.
		String[] parts = header.split(";");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\""))
					v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n')
				break;
			b.write(c);
		}
		// Null only when the stream is already at its end; a last line without a line feed is
		// still returned, and a trailing CR is dropped.
		if (c == -1 && b.size() == 0)
			return null;
		String s = b.toString("ISO-8859-1");
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * Copies bytes to out (when not null) until the delimiter, which is consumed. Returns false
	 * when the stream ended first.
	 */
	private static boolean copyUntil(InputStream in, byte[] delim, OutputStream out) throws IOException {
		// fail[i] is the length of the longest proper prefix of delim that is also a suffix of
		// delim[0..i]; for "aab" it is 0, 1, 0. It lets the scan fall back without re-reading
		// input.
		int[] fail = new int[delim.length];
		for (int i = 1, k = 0; i < delim.length; i++) {
			while (k > 0 && delim[i] != delim[k])
				k = fail[k - 1];
			if (delim[i] == delim[k])
				k++;
			fail[i] = k;
		}
		int matched = 0;
		int c;
		while ((c = in.read()) != -1) {
			byte bc = (byte) c;
			// On a mismatch, the bytes that can no longer start the delimiter are written out and
			// the match shrinks to the next shorter prefix. With "aab" and input "aaab", the third
			// 'a' writes one 'a' and keeps a match of one, and the scan then goes on to match
			// "aab".
			while (matched > 0 && bc != delim[matched]) {
				int keep = fail[matched - 1];
				if (out != null)
					out.write(delim, 0, matched - keep);
				matched = keep;
			}
			if (bc == delim[matched]) {
				matched++;
				if (matched == delim.length)
					return true;
			} else if (out != null) {
				out.write(c);
			}
		}
		// A partial match cut short by the end of the stream was real data, so it is written out
		// before the missing delimiter is reported.
		if (out != null && matched > 0)
			out.write(delim, 0, matched);
		return false;
	}
}
