/*
 * Re-decodes a DbChar's text. Its characters are turned back into bytes, one byte per character,
 * through ISO-8859-1, and those bytes are decoded with charSet. For example, the two characters
 * 0xC3 and 0xA9 decoded as UTF-8 give the single character é.
 */
package util;

import java.io.UnsupportedEncodingException;

import jet.connect.DbChar;

/**
 * Re-reads a character value whose bytes came from the database as ISO-8859-1 text in the
 * encoding they really are in (the code table of the data).
 */
public class ConvertDbChar {
    /**
     * @throws UnsupportedEncodingException when charSet names no encoding, so the caller can treat
     *         it as a format pattern instead
     */
    public static String getConvertedString(DbChar value, String charSet) throws UnsupportedEncodingException {
        // A null charSet is reported like an unknown encoding, so callers handle both cases
        // through one catch.
        if (charSet == null)
            throw new UnsupportedEncodingException("no encoding given");
        // A null value is returned through its toString, with no conversion.
        if (value.isNull())
            return value.toString();
        return new String(value.get().getBytes("ISO-8859-1"), charSet);
    }
}
