/*
 * Encodes bytes as 5-bit characters from a 32-character alphabet. It treats the input as one
 * unsigned big integer and peels off the lowest 5 bits for each character, so the first output
 * character holds the least significant bits. Decode rebuilds the integer starting from the last
 * character.
 */
package jet.util;

import java.math.BigInteger;

public class BaseX {
	private static String ALPHABET_STR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";
	private static byte[] alphabetBytes = ALPHABET_STR.getBytes();
	private static int bitsPerChar = 5;
	private static int blockBytes = 5;
	private static int blockChars = 8;
	public static byte[] encode(String s) {
		return encode(s.getBytes());
	}
	public static byte[] encode(byte[] input) {
		byte[] output = null;
		if ((input.length % blockBytes) != 0) {
			output = new byte[(input.length / blockBytes + 1) * blockChars];
		}
		else {
			output = new byte[(input.length / blockBytes) * blockChars];
		}
		// characters are emitted least significant group first
		BigInteger bigint = new BigInteger(1, input);
		int index = 0;
		// Only whole 5-bit groups are taken here: 3 bytes are 24 bits, giving 4 chars here and a
		// fifth below from the remaining 4 bits; the output is then trimmed to 5.
		for (int i = 0; i < (input.length * 8 / bitsPerChar); i++) {
			int value = bigint.intValue() & 31;
			output[index++] = alphabetBytes[value];
			bigint = bigint.shiftRight(bitsPerChar);
		}
		if ((input.length % blockBytes) != 0) {
			int value = bigint.intValue() & 31;
			output[index++] = alphabetBytes[value];
			byte[] tmp = new byte[index];
			System.arraycopy(output, 0, tmp, 0, index);
			output = tmp;
		}
		return output;
	}
	public static byte[] decode(String s) {
		return decode(s.getBytes());
	}
	public static byte[] decode(byte[] input) {
		BigInteger bigint = new BigInteger("0");
		for (int i = (input.length - 1); i >= 0; i--) {
			bigint = bigint.shiftLeft(bitsPerChar);
			int index = ALPHABET_STR.indexOf(input[i]);
			// Any character outside the alphabet makes the whole decode return null.
			if (index == -1) {
				return null;
			}
			;
			bigint = bigint.or(new BigInteger(index + ""));
		}
		// The byte count rounds down: 5 chars give 3 bytes, filled from the last byte back with
		// the integer's low 8 bits.
		byte[] bytes = new byte[(input.length * blockBytes / blockChars)];
		for (int i = (bytes.length - 1); i >= 0; i--) {
			byte aByte = (byte) (bigint.intValue() & 255);
			bytes[i] = aByte;
			bigint = bigint.shiftRight(8);
		}
		return bytes;
	}
}
