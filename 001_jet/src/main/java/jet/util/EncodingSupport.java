/*
 * Builds one table of the JVM's charsets when the class loads, each row holding a canonical name
 * and its display name, and answers lookups between the two by linear search. Rows follow the
 * sorted order of Charset.availableCharsets. The name and description arrays returned therefore
 * share indexes.
 */
package jet.util;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

/**
 * The character encodings the running Java supports, as {name, description} pairs.
 */
public class EncodingSupport {
    public static final String[][] encodings;

    static {
        SortedMap charsets = Charset.availableCharsets();
        encodings = new String[charsets.size()][];
        int i = 0;
        for (Iterator it = charsets.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry e = (Map.Entry)it.next();
            // displayName uses the default locale, so descriptions can differ between machines.
            encodings[i] = new String[]{(String)e.getKey(), ((Charset)e.getValue()).displayName()};
        }
    }

    public static String[] getSupportedEncodingNames() {
        String[] names = new String[encodings.length];
        for (int i = 0; i < encodings.length; i++)
            names[i] = encodings[i][0];
        return names;
    }

    public static String[] getSupportedEncodingDescriptions() {
        String[] descs = new String[encodings.length];
        for (int i = 0; i < encodings.length; i++)
            descs[i] = encodings[i][1];
        return descs;
    }

    /**
     * null when no encoding has that description.
     */
    public static String getEncodingNameByDescription(String description) {
        // Exact, case-sensitive match; a null description matches nothing and gives null.
        for (int i = 0; i < encodings.length; i++)
            if (encodings[i][1].equals(description))
                return encodings[i][0];
        return null;
    }

    /**
     * The name itself is matched case-insensitively; null when it is not supported.
     */
    public static String getEncodingDescriptionByName(String encodingName) {
        // Only canonical names are held, so an alias such as "latin1" returns null.
        for (int i = 0; i < encodings.length; i++)
            if (encodings[i][0].equalsIgnoreCase(encodingName))
                return encodings[i][1];
        return null;
    }
}
