/*
 * Does one conversion through a Java String: the UTF-16BE decoder joins surrogate pairs, and the
 * UTF-8 encoder writes 1 to 4 bytes per character.
 */
package com.mirevo.util;

import java.io.UnsupportedEncodingException;

/**
 * Converts between Unicode encodings.
 */
public class UnicodeConverter {
	private UnicodeConverter() {
	}

	/**
	 * Big-endian UTF-16 bytes (surrogate pairs included) to UTF-8 bytes; a trailing odd byte is
	 * ignored.
	 */
	public static byte[] ConvertUTF16toUTF8(byte[] utf16) throws UnsupportedEncodingException {
		// Clears the low bit, so 5 bytes become 4 and the last byte is dropped.
		int length = utf16.length & ~1;
		return new String(utf16, 0, length, "UTF-16BE").getBytes("UTF-8");
	}
}
