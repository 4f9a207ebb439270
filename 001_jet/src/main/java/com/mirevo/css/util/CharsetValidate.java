/*
 * Keeps a snapshot of the JVM's available charset names, taken once when the class loads, and
 * answers lookups against it. Only canonical names are stored, so matching ignores case but not
 * aliases, and getCharsetIndex and getCharsetIndext convert between a name and its position in
 * that array.
 */
package com.mirevo.css.util;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CharsetValidate {
    private static final String[] charsets;

    static {
        // availableCharsets returns a map sorted by name, so the array order, and with it each
        // index, stays fixed while the class is loaded.
        Map<?, ?> charsetsMap = Charset.availableCharsets();
        Iterator<?> iterator = charsetsMap.entrySet().iterator();
        charsets = new String[charsetsMap.size()];
        for (int i = 0; iterator.hasNext(); i++) {
            Map.Entry<?, ?> pairs = (Map.Entry<?, ?>) iterator.next();
            Charset charset = (Charset) pairs.getValue();
            charsets[i] = charset.name();
        }
    }

    public final static Vector<String> getSupportCharsets() {
        Vector<String> vec = new Vector<String>();
        for (int i = 0; i < charsets.length; i++) {
            vec.add(charsets[i]);
        }
        return vec;
    }

    /**
     * The file.encoding property wins when set and is returned as it stands, so it need not match
     * a canonical name in the array.
     */
    public final static String getDefaultCharset() {
        String defaultEncode = System.getProperty("file.encoding");
        if (defaultEncode == null)
            defaultEncode = Charset.defaultCharset().name();
        return defaultEncode;
    }

    /**
     * The input is upper-cased and matched against the upper-cased canonical names; a null input
     * throws.
     */
    public final static boolean isSupportCharset(String charset) {
        String tmp = charset.toUpperCase();
        for (int i = 0; i < charsets.length; i++) {
            if (charsets[i].toUpperCase().compareTo(tmp) == 0)
                return true;
        }
        return false;
    }

    public final static int getCharsetIndex(String charset) {
        String tmp = charset.toUpperCase();
        for (int i = 0; i < charsets.length; i++) {
            if (charsets[i].toUpperCase().compareTo(tmp) == 0)
                return i;
        }
        return -1;
    }

    /**
     * Returns null for an index outside the array, so the -1 from a failed getCharsetIndex maps
     * back to null.
     */
    public final static String getCharsetIndext(int charIdx) {
        if (charIdx < 0 || charIdx >= charsets.length)
            return null;
        else
            return charsets[charIdx];
    }
}
