/*
 * Loads and stores flat key=value properties as ISO-8859-1 text with no escape handling,
 * overriding Properties.load and store while keeping the inherited Hashtable storage. Keys are
 * written back in hashtable order, not in file order.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties kept in plain "key=value" lines, read and written as they stand: unlike
 * java.util.Properties no backslash escapes are used, so Windows paths such as C:\temp in
 * report.ini survive. Lines starting with '#' or '!' are comments.
 */
public class AsciiProperties extends Properties {

    /**
     * A copy of props, or null when props is null.
     */
    public static AsciiProperties create(Properties props) {
        if (props == null)
            return null;
        AsciiProperties ap = new AsciiProperties();
        ap.putAll(props);
        return ap;
    }

    public synchronized void load(InputStream in) throws IOException {
        // ISO-8859-1 maps every byte to one char, so no input byte fails to decode.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        String line;
        while ((line = reader.readLine()) != null) {
            String s = line.trim();
            // Whitespace is trimmed first, so an indented '#' still marks a comment.
            if (s.length() == 0 || s.charAt(0) == '#' || s.charAt(0) == '!')
                continue;
            int eq = s.indexOf('=');
            int colon = s.indexOf(':');
            // A ':' inside the value (C:\temp) must not split; it separates only when it comes
            // before any '='.
            int sep = eq < 0 ? colon : (colon >= 0 && colon < eq ? colon : eq);
            // A line with neither '=' nor ':' becomes a key with an empty value.
            if (sep < 0)
                put(s, "");
            else
                put(s.substring(0, sep).trim(), s.substring(sep + 1).trim());
        }
    }

    public synchronized void store(OutputStream out, String comments) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "ISO-8859-1"));
        if (comments != null) {
            // The comment text is written after a single '#' on one line.
            writer.write("#" + comments);
            writer.newLine();
        }
        for (Enumeration e = keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            // Keys and values go out as their string form with no escaping, matching how load
            // reads them.
            writer.write(key + "=" + get(key));
            writer.newLine();
        }
        writer.flush();
    }
}
