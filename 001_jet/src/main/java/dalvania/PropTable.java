/*
 * Loads one property table from a text property file and resolves its keys to strings or
 * rectangles. load keeps only lines starting with the table name plus an underscore, with that
 * prefix removed, and stops after the first block of matching lines ends. lookup yields the empty
 * string for a missing key and turns \t and \n escapes into tab and newline. lookupRect parses
 * four comma-separated integers and falls back to zeros. Missing or malformed values are logged
 * only when debug logging is on.
 */
package dalvania;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.JResource;
import jet.Resource;
import jet.log.JRLogger;

class PropTable {
    private static JRLogger log = JRLogger.getLogger(PropTable.class.getName());

    /**
     * Returns null when no line matched, so callers can report an unknown table; the stream is
     * closed after a successful read.
     */
    static Hashtable load(String key, InputStream in) {
        Hashtable t = null;
        try {
            Hashtable hd = readProps(key + '_', in);
            t = (hd.size() > 0) ? hd : null;
            in.close();
        }
        catch (IOException e) {
            throw new GUIError(e.getMessage());
        }

        return t;
    }

    /**
     * With pattern "Dlg_", the line "Dlg_ok=OK" stores key "ok" with value "OK". Matching lines
     * must be contiguous, because reading stops at the first non-matching line after a match, and
     * a repeated key keeps the later value.
     */
    private static Hashtable readProps(String pattern, InputStream in) throws
        IOException {

        Hashtable l = new Hashtable();
        //support multiple locale
        InputStream localized = in;
        BufferedReader reader = new BufferedReader(new InputStreamReader(localized,
            Resource.ENCONDING));
        String line;
        boolean already_pasted = false;
        int len = pattern.length();
        while ( (line = reader.readLine()) != null) {
            if (line.startsWith(pattern)) {
                int index = line.indexOf('=');
                l.put(line.substring(len, index), line.substring(index + 1));
                already_pasted = true;
            }
            else {
                if (already_pasted) {
                    break;
                }
            }
        }
        if (!localized.equals(in)) { //only localized inputStream could be closed.
            localized.close();
        }
        return l;
    }

    static String lookup(String value, Hashtable propTab) {

        String result = (String) propTab.get(value);

        // Missing keys are reported at error level but only when debug logging is enabled.
        if (log.isDebugEnabled() && result == null) {
            log.error(JResource.getDebug(2090005, value));
        }

        if (result == null) {
            result = "";
        }
        //replace escaped '\'
        else if (result.indexOf("\\t") != -1 || result.indexOf("\\n") != -1) {
            result = unescape(result);
        }
        return result;
    }

    /**
     * Example: "a\tb" written with a literal backslash becomes "a", a tab, then "b". Any other
     * backslash is kept: the default case appends it and sets p to the next character, so "\x"
     * stays "\x".
     */
    static String unescape(String ostr) {
        int p = 0, q = 0;
        StringBuffer result = new StringBuffer();
        while ( (q = ostr.indexOf('\\', p)) != -1) {
            result.append(ostr.substring(p, q));
            char c = ostr.charAt(++q);
            switch (c) {
                case 't':
                    c = '\t';
                    break;
                case 'n':
                    c = '\n';
                    break;
                default:
                    result.append('\\');
                    p = q;
                    continue;
            }
            //be able to move past the escaped character
            p = ++q;
            result.append(c);
        }
        result.append(ostr.substring(p));

        return result.toString();
    }

    /**
     * Tokens fill x, y, width and height in order, and tokens after the fourth are ignored. A
     * token that fails to parse leaves 0 in its slot. "10,20,100,30" gives that rectangle, while
     * "10,20" gives (10,20,0,0) and is logged as invalid.
     */
    static Rectangle lookupRect(String value, Hashtable propTab) {

        String s = (String) propTab.get(value);
        if (s == null) {
            if (log.isDebugEnabled() && s == null) {
                log.error(JResource.getDebug(2090005, value));
            }
            return new Rectangle();
        }

        StringTokenizer input = new StringTokenizer(s, ",");
        int[] coord = {
            0, 0, 0, 0};
        int count = 0;
        boolean effective = true;
        while (input.hasMoreTokens() && count < 4) {
            try {
                coord[count] = Integer.parseInt(input.nextToken());
            }
            catch (NumberFormatException NFex) {
                effective = false;
            }
            count++;
        }
        if (count != 4) {
            effective = false;
        }

        if (log.isDebugEnabled() && effective == false) {
            log.error(JResource.getDebug(2090006, value));
        }
        return new Rectangle(coord[0], coord[1],
                             coord[2], coord[3]);
    }
}
