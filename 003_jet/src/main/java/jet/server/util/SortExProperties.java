/*
 * merge copies another Properties into this one. save writes every entry in key order as
 * ISO-8859-1 text, using the escapes a properties file reader expects, so the file loads back to
 * the same keys and values.
 */
package jet.server.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import jet.cs.ExProperties;

/**
 * Server properties that are written with their keys in sorted order, so the saved file is easy
 * to read and to compare.
 */
public class SortExProperties extends ExProperties {

	/** Copies every entry of props into this set, replacing values of the same key. */
	public void merge(Properties props) {
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// propertyNames also lists keys from the defaults of props, and getProperty returns
			// their values, so those are copied too.
			setProperty(key, props.getProperty(key));
		}
	}

	/** Writes the properties file with the keys sorted; header, when not empty, is a comment. */
	public void save(String fileName, String header) throws IOException {
		// Keys are turned into strings and sorted in natural String order, which is
		// case-sensitive, so "B" comes before "a".
		Object[] keys = keySet().toArray();
		String[] names = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			names[i] = String.valueOf(keys[i]);
		Arrays.sort(names);
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "ISO-8859-1"));
		try {
			if (header != null && header.length() > 0) {
				// The header is escaped like a value, so a line break in it is written as an
				// escape and cannot start an uncommented line.
				w.write("#" + escape(header, false));
				w.newLine();
			}
			// A timestamp comment always follows the optional header.
			w.write("#" + new Date());
			w.newLine();
			for (int i = 0; i < names.length; i++) {
				Object v = get(names[i]);
				// A missing value is written as an empty one.
				w.write(escape(names[i], true) + "=" + escape(v == null ? "" : v.toString(), false));
				w.newLine();
			}
		} finally {
			w.close();
		}
	}

	private static String escape(String s, boolean key) {
		StringBuffer sb = new StringBuffer(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\t': sb.append("\\t"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\f': sb.append("\\f"); break;
			// Spaces are escaped everywhere in a key but only at the start of a value, where a
			// reader would otherwise drop them; the key "a b" is written as "a\ b".
			case ' ':
				if (key || i == 0)
					sb.append('\\');
				sb.append(c);
				break;
			// These characters separate keys from values or start comments, so they are escaped
			// wherever they appear.
			case '=': case ':': case '#': case '!':
				sb.append('\\').append(c);
				break;
			default:
				// Control characters and anything past '~' are written as a backslash, the letter
				// u and four hex digits: 0xe9 gives hex e9, padded to 00e9.
				if (c < 0x20 || c > 0x7e) {
					String h = Integer.toHexString(c);
					sb.append("\\u");
					for (int k = h.length(); k < 4; k++)
						sb.append('0');
					sb.append(h);
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
