/*
 * Converts between bytes and standard Base64 text held in byte arrays, using a 64-entry alphabet
 * built once at class load. The String overloads turn null into an empty string, take the text's
 * ISO-8859-1 bytes and pass them to the byte-array overloads, which do the work. Decoding maps
 * each character back to its alphabet position with a linear search.
 */
package jet.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Base64 {
	/** The alphabet for base64 encoding purposes. */
	private static byte[] ALPHABET;
	/** The initializer for the alphabet array. */
	static {
		String alphabetString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		try {
			// ISO-8859-1 maps each of these ASCII characters to one byte; the catch falls back to
			// the platform default charset.
			ALPHABET = alphabetString.getBytes("8859_1");
		} catch (UnsupportedEncodingException e) {
			ALPHABET = alphabetString.getBytes();
		}
	}
	public static byte[] encode(String s) {
		if (s == null) {
			s = "";
		}
		byte[] bytes;
		try {
			bytes = s.getBytes("8859_1");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		return Base64.encode(bytes);
	}
	public static byte[] encode(byte[] bytes) {
		// Output length rounds the input up to a multiple of 3, then takes 4 chars per 3 bytes: 4
		// bytes round to 6, giving 8 chars.
		int length = bytes.length;
		if ((length % 3) != 0) {
			length += 3 - (bytes.length % 3);
		}
		byte[] encoded = new byte[length / 3 * 4];
		// padding is pre-filled; full groups overwrite it
		if (encoded.length > 0) {
			encoded[encoded.length - 1] = '=';
			encoded[encoded.length - 2] = '=';
		}
		int encIndex = 0;
		for (int i = 0; i < bytes.length;) {
			// Adding 256 and masking turns a signed byte into 0..255, so the shifts bring in no
			// sign bits.
			int b0 = bytes[i++] + 256 & 0xff;
			encoded[encIndex++] = ALPHABET[b0 >> 2];
			if (i == bytes.length) {
				// One leftover byte yields two chars and leaves both prefilled '=' in place; two
				// leftover bytes yield three chars below and keep one '='.
				encoded[encIndex++] = ALPHABET[(b0 & 3) << 4];
				break;
			}
			int b1 = bytes[i++] + 256 & 0xff;
			encoded[encIndex++] = ALPHABET[((b0 & 3) << 4) + (b1 >> 4)];
			if (i == bytes.length) {
				encoded[encIndex++] = ALPHABET[(b1 & 15) << 2];
				break;
			}
			int b2 = bytes[i++] + 256 & 0xff;
			encoded[encIndex++] = ALPHABET[((b1 & 15) << 2) + (b2 >> 6)];
			encoded[encIndex++] = ALPHABET[b2 & 63];
		}
		return encoded;
	}
	public static byte[] decode(String s) throws IOException {
		if (s == null) {
			s = "";
		}
		byte[] bytes;
		try {
			bytes = s.getBytes("8859_1");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		return Base64.decode(bytes);
	}
	public static byte[] decode(byte[] bytes) throws IOException {
		if ((bytes.length % 4) != 0) {
			throw new IOException("Invalid string format: " + bytes);
		}
		// Sized to the input length, which is more than needed; the result is trimmed to encIndex
		// at the end.
		byte[] decoded = new byte[bytes.length];
		int encIndex = 0;
		try {
			for (int i = 0; i < bytes.length;) {
				int b0 = indexOfChar(bytes[i++]);
				int b1 = indexOfChar(bytes[i++]);
				decoded[encIndex++] = (byte) ((b0 << 2 & 252) + (b1 >> 4 & 3));
				byte b = bytes[i++];
				// An '=' ends the whole loop, so any characters after padding are ignored.
				if (b == '=') {
					break;
				}
				int b2 = indexOfChar(b);
				decoded[encIndex++] = (byte) ((b1 << 4 & 240) + (b2 >> 2 & 15));
				b = bytes[i++];
				if (b == '=') {
					break;
				}
				int b3 = indexOfChar(b);
				decoded[encIndex++] = (byte) ((b2 << 6 & 192) + (b3 & 63));
			}
		} catch (IOException e) {
			throw new IOException("Invalid string format: " + bytes);
		}
		byte[] b = new byte[encIndex];
		System.arraycopy(decoded, 0, b, 0, encIndex);
		return b;
	}
	private static int indexOfChar(byte b) throws IOException {
		for (int i = 0; i < ALPHABET.length; i++) {
			if (ALPHABET[i] == b) {
				return i;
			}
		}
		throw new IOException();
	}
}
