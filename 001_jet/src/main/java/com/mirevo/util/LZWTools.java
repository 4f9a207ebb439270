/*
 * compressDataForGIF89 runs the LZW dictionary over the input indexes and passes each code it
 * emits to BitWriter, which packs codes of the current width into bytes. The dictionary maps a
 * prefix code plus the next symbol to a new code. The width grows from minCodeSize+1 up to 12
 * bits, and once code 4095 is used a clear code resets both the table and the width.
 */
package com.mirevo.util;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * LZW compression as GIF89a uses it.
 */
public class LZWTools {
	private static final int MAX_CODE = 4095;

	private LZWTools() {
	}

	/**
	 * Compresses palette indexes of codeSize bits. The result starts with a clear code, ends with
	 * the end-of-information code, and packs variable-length codes least significant bit first;
	 * it is the raw code stream, without the minimum code size byte and without the sub-block
	 * lengths.
	 */
	public static byte[] compressDataForGIF89(byte[] data, int codeSize) {
		// GIF needs a minimum code size of at least 2, so 1-bit data is coded as 2-bit. For
		// example, codeSize 4 gives clear 16, end 17, first free code 18 and 5-bit codes.
		int minCodeSize = Math.max(2, codeSize);
		int clearCode = 1 << minCodeSize;
		int endCode = clearCode + 1;
		BitWriter out = new BitWriter();
		HashMap table = new HashMap();
		int nextCode = endCode + 1;
		int bits = minCodeSize + 1;
		// Masks each byte to the palette range; codeSize 2 keeps only the low 2 bits.
		int mask = (1 << minCodeSize) - 1;

		out.write(clearCode, bits);
		if (data.length == 0) {
			out.write(endCode, bits);
			return out.toByteArray();
		}
		int prefix = data[0] & mask;
		for (int i = 1; i < data.length; i++) {
			int c = data[i] & mask;
			// The key packs the prefix (at most 4095) above the 8-bit masked symbol, so different
			// pairs never share a key.
			Integer key = new Integer((prefix << 8) | c);
			Integer code = (Integer) table.get(key);
			if (code != null) {
				prefix = code.intValue();
				continue;
			}
			out.write(prefix, bits);
			if (nextCode <= MAX_CODE) {
				// For example, with bits at 5, storing code 32 widens the following codes to 6
				// bits.
				table.put(key, new Integer(nextCode));
				// the decoder widens its codes once the next code no longer fits
				if (nextCode == (1 << bits) && bits < 12)
					bits++;
				nextCode++;
			}
			else {
				// The clear code goes out at the old width, before the reset, because the decoder
				// still reads at that width.
				out.write(clearCode, bits);
				table.clear();
				nextCode = endCode + 1;
				bits = minCodeSize + 1;
			}
			prefix = c;
		}
		// The pending prefix has not been written yet, because the loop writes a prefix only when
		// a match fails.
		out.write(prefix, bits);
		// the decoder adds one more entry on reading the last code, and may widen for it
		if (nextCode == (1 << bits) && bits < 12)
			bits++;
		out.write(endCode, bits);
		return out.toByteArray();
	}

	private static class BitWriter {
		private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private int accumulator;
		private int count;

		void write(int code, int bits) {
			// New bits go above the count bits already pending; at most 7 bits stay pending before
			// up to 12 new ones, so the int does not overflow.
			accumulator |= code << count;
			count += bits;
			while (count >= 8) {
				bytes.write(accumulator & 0xff);
				accumulator >>>= 8;
				count -= 8;
			}
		}

		byte[] toByteArray() {
			// Pads the last partial byte with zero high bits.
			if (count > 0) {
				bytes.write(accumulator & 0xff);
				accumulator = 0;
				count = 0;
			}
			return bytes.toByteArray();
		}
	}
}
