/*
 * Converts an Array to bytes and back, always starting with the 4-byte base type that bytes2Array
 * reads first to choose its decoder. Fixed-width types store no element count, so the reader
 * derives it from the remaining length divided by the element width, and the bytes must be exactly
 * what array2Bytes produced. Strings and big decimals store a count and per-element lengths
 * because their elements vary in size. Base types with no case throw UnsupportedOperationException
 * in both directions, and main round-trips a sample string array.
 */
package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.dataservice.util.Bits;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class ArrayTool {
	/**
	 * Converts an Array object into a byte array laid out as a 4-byte base
	 * type followed by the values.
	 */
	public static byte[] array2Bytes(Array sourceArray) throws DSException {
		int baseType = sourceArray.getBaseType();
		// Each case casts this to the primitive or object array type matching its base type, so a
		// mismatched pair fails with ClassCastException.
		Object o = sourceArray.getArray();
		byte[] byteVal = null;
		int offset = 0;

		switch (baseType) {
		case -1:
		case 1:
		case 12:
		case 2005: {// STRING
			// Tracks the longest string so one char buffer can be shared by every element.
			int max = 0;
			offset += 4;// base type
			int num = 4;

			int charLenTypeInt = 2;// bytes per char
			String[] strArray = (String[]) o;
			// String layout is base type, count, one 4-byte length per string, then 2 bytes per
			// char. Example: {"ab", ""} needs 4 + 4 + 2*4 + 2*2 = 20 bytes.
			offset += num + strArray.length * num;// count and per-string lengths
			for (int i = 0; i < strArray.length; ++i) {
				offset += strArray[i].length() * charLenTypeInt;
				max = Math.max(max, strArray[i].length());
			}
			char[] chars = new char[max];
			byteVal = new byte[offset];
			int start = 0;
			Bits.putInt(byteVal, start, baseType);// base type

			start += num;
			Bits.putInt(byteVal, start, strArray.length);// element count

			start += num;
			// Every length is written before any chars, which lets the reader collect all lengths
			// in one pass before decoding text.
			for (int i = 0; i < strArray.length; ++i) {
				Bits.putInt(byteVal, start, strArray[i].length());
				start += num;
			}

			for (int i = 0; i < strArray.length; ++i) {
				// Only the first length() chars of the shared buffer are written, so leftovers
				// from a longer earlier string are ignored.
				strArray[i].getChars(0, strArray[i].length(), chars, 0);

				for (int c = 0; c < strArray[i].length(); ++c) {
					Bits.putChar(byteVal, start, chars[c]);
					start += charLenTypeInt;
				}
			}
		}
			break;
		case -6: { // TINYINT
			byte[] bytes = (byte[]) o;
			// One byte per element after the 4-byte header.
			byteVal = new byte[(bytes.length << 0) + 4];

			Bits.putInt(byteVal, 0, baseType);
			for (int i = 0; i < bytes.length; ++i) {
				byteVal[4 + i] = bytes[i];
			}
		}
			break;
		case 5: { // Short
			short[] array = (short[]) o;
			byteVal = new byte[(array.length << 1) + 4];

			Bits.putInt(byteVal, 0, baseType);
			for (int i = 0; i < array.length; ++i) {
				// Element i goes at 4 + i*2; the int case below uses 4 + i*4.
				Bits.putShort(byteVal, 4 + (i << 1), array[i]);
			}
		}
			break;
		case 4: { // Int
			int[] array = (int[]) o;
			byteVal = new byte[(array.length << 2) + 4];

			Bits.putInt(byteVal, 0, baseType);
			for (int i = 0; i < array.length; ++i) {
				Bits.putInt(byteVal, 4 + (i << 2), array[i]);
			}
		}
			break;
		case 6: // Float
		case 7: { // Real
			float[] array = (float[]) o;
			byteVal = new byte[(array.length << 2) + 4];

			Bits.putInt(byteVal, 0, baseType);
			for (int i = 0; i < array.length; ++i) {
				Bits.putFloat(byteVal, 4 + (i << 2), array[i]);
			}
		}
			break;
		// The empty blocks fall through to the 2004 case, so all three base types throw.
		case -4: {
		}
		case -2: {
		}
		case 2004: {
			throw new UnsupportedOperationException(
					"unSupported Array's base-dataType:" + baseType);
		}
		case 8: { // Double
			double[] array = (double[]) o;
			long[] intermediateArray = new long[array.length];
			for (int i = 0; i < intermediateArray.length; ++i) // Double -> Long
			{
				// Raw bits keep every double exactly, NaN payloads included; each element takes 8
				// bytes.
				intermediateArray[i] = Double.doubleToRawLongBits(array[i]);
			}
			byteVal = new byte[(intermediateArray.length << 3)
					+ 4];

			Bits.putInt(byteVal, 0, baseType);
			for (int i = 0; i < intermediateArray.length; ++i) {
				Bits.putLong(byteVal, 4 + (i << 3),
						intermediateArray[i]);
			}
		}
			break;
		case 2:
		case 3: { // big decimal
			BigDecimal[] array = (BigDecimal[]) o;
			// Layout is base type, count, then for each element its byte length, its scale and the
			// unscaled value as two's complement bytes. Example: 12.5 has unscaled value 125 and
			// scale 1, and 125 fits in 1 byte, so the element takes 9 bytes and a one-element
			// array takes 17.
			offset = 4 + 4;
			for (int i = 0; i < array.length; ++i) {
				offset += array[i].unscaledValue().toByteArray().length
						+ 4 + 4;
			}
			byteVal = new byte[offset];
			int start = 4 + 4;

			Bits.putInt(byteVal, 0, baseType);
			Bits.putInt(byteVal, 0 + 4, array.length);

			for (int i = 0; i < array.length; ++i) {
				byte[] data = array[i].unscaledValue().toByteArray();

				Bits.putInt(byteVal, start, data.length);
				start += 4;

				Bits.putInt(byteVal, start, array[i].scale());
				start += 4;

				Bits.putBytes(byteVal, start, data);
				start += data.length;
			}
		}
			break;
		case -7: { // Bit
			boolean[] flags = (boolean[]) o;
			byte[] replacement = new byte[flags.length];
			for (int i = 0; i < flags.length; ++i) {
				// true is stored as 1 and false as 0.
				replacement[i] = (flags[i] ? (byte) 1 : 0);
			}
			byteVal = new byte[(replacement.length << 0) + 4];

			Bits.putInt(byteVal, 0, baseType);
			for (int i = 0; i < replacement.length; ++i) {
				byteVal[4 + i] = replacement[i];
			}
		}
			break;
		case 91: { // Date
			MirevoDate[] array = (MirevoDate[]) o;
			long[] intermediateArray = new long[array.length];
			for (int i = 0; i < intermediateArray.length; ++i) // Date -> Long
			{
				// Each date becomes its getTime() long, 8 bytes per element.
				intermediateArray[i] = array[i].getTime();
			}
			byteVal = new byte[(intermediateArray.length << 3)
					+ 4];

			Bits.putInt(byteVal, 0, baseType);
			for (int i = 0; i < intermediateArray.length; ++i) {
				Bits.putLong(byteVal, 4 + (i << 3),
						intermediateArray[i]);
			}
		}
			break;
		case 92: { // Time
			MirevoTime[] array = (MirevoTime[]) o;
			long[] intermediateArray = new long[array.length];
			for (int i = 0; i < intermediateArray.length; ++i) // Time -> Long
			{
				intermediateArray[i] = array[i].getTime();
			}
			byteVal = new byte[(intermediateArray.length << 3)
					+ 4];

			Bits.putInt(byteVal, 0, baseType);
			for (int i = 0; i < intermediateArray.length; ++i) {
				Bits.putLong(byteVal, 4 + (i << 3),
						intermediateArray[i]);
			}
		}
			break;
		case 93: { // Timestamp
			MirevoTimeStamp[] array = (MirevoTimeStamp[]) o;
			long[] time = new long[array.length];
			int[] nanos = new int[array.length];

			for (int i = 0; i < time.length; ++i) {
				time[i] = array[i].getTime();
				nanos[i] = array[i].getNanos();
			}
			// 12 bytes per element, 8 for the time and 4 for the nanos, so 2 timestamps take 28
			// bytes.
			byteVal = new byte[(time.length * 12) + 4];
			Bits.putInt(byteVal, 0, baseType);

			for (int i = 0; i < time.length; ++i) {
				Bits.putLong(byteVal, 4 + i * 12, time[i]);
				Bits.putInt(byteVal, 4 + i * 12 + 8, nanos[i]);
			}
		}
			break;
		default: {
			throw new UnsupportedOperationException(
					"unSupported Array's base-dataType:" + baseType);
		}
		}
		return byteVal;
	}

	/**
	 * Converts a byte array laid out as a 4-byte base type followed by the
	 * values back into an Array object.
	 */
	public static Array bytes2Array(byte[] sourceBytes) {
		int num = 4;
		int index = 0;
		// The base type at offset 0 selects the decoder; every other offset is relative to the
		// start of sourceBytes.
		int baseType = Bits.getInt(sourceBytes, 0);

		switch (baseType) {
		case -1:
		case 1:
		case 12:
		case 2005: {// STRING
			int charLenTypeInt = 2;
			int dataLen = Bits.getInt(sourceBytes, 4); // element count
			String[] array = new String[dataLen];

			// Moves past base type and count to the first per-string length.
			index += 4 + num;// base type and element count
			int charNum;
			int[] charLens = new int[array.length];
			char[] chars;
			for (int i = 0; i < array.length; ++i) {
				charLens[i] = Bits.getInt(sourceBytes, index);
				index += num;
			}
			for (int i = 0; i < array.length; ++i) {
				charNum = charLens[i];
				chars = new char[charNum];
				// Consumes 2 bytes per char in the order the writer put them, continuing from
				// where the previous string ended.
				for (int c = 0; c < charNum; ++c) {
					chars[c] = Bits.getChar(sourceBytes, index);
					index += charLenTypeInt;
				}
				array[i] = new String(chars);
			}
			return new MirevoArrayBaseObject(baseType, array);
		}
		case -6: { // TINYINT
			// The element count is the total length minus the header, so any extra trailing bytes
			// would be read as extra elements.
			byte[] array = new byte[(sourceBytes.length - 4) >> 0];

			for (int i = 0; i < array.length; ++i) {
				array[i] = sourceBytes[4 + i];
			}

			return new MirevoArrayBaseObject(baseType, array);
		}
		case 5: { // Short
			short[] array = new short[(sourceBytes.length - 4) >> 1];

			for (int i = 0; i < array.length; ++i) {
				array[i] = Bits.getShort(sourceBytes,
						4 + (i << 1));
			}

			return new MirevoArrayBaseObject(baseType, array);
		}
		case 4: { // Int
			int[] array = new int[(sourceBytes.length - 4) >> 2];

			for (int i = 0; i < array.length; ++i) {
				array[i] = Bits.getInt(sourceBytes, 4 + (i << 2));
			}

			return new MirevoArrayBaseObject(baseType, array);
		}
		// Base type 7 is written as floats like base type 6, so both read floats here.
		case 6: // Float
		case 7: { // Real
			float[] array = new float[(sourceBytes.length - 4) >> 2];

			for (int i = 0; i < array.length; ++i) {
				array[i] = Bits.getFloat(sourceBytes,
						4 + (i << 2));
			}

			return new MirevoArrayBaseObject(baseType, array);
		}
		case -4: {
		}
		case -2: {
		}
		case 2004: {
			throw new UnsupportedOperationException(
					"unSupported Array's base-dataType:" + baseType);
		}
		case 8: { // Double
			// Example: 28 bytes give (28 - 4) >> 3 = 3 doubles.
			long[] intermediateArray = new long[(sourceBytes.length - 4) >> 3];
			for (int i = 0; i < intermediateArray.length; ++i) {
				intermediateArray[i] = Bits.getLong(sourceBytes,
						4 + (i << 3));
			}
			double[] array = new double[intermediateArray.length];
			for (int i = 0; i < array.length; ++i) // Long -> Double
			{
				array[i] = Double.longBitsToDouble(intermediateArray[i]);
			}
			return new MirevoArrayBaseObject(baseType, array);
		}
		case 2:
		case 3: { // big decimal
			// Unlike fixed-width types, the count is read from offset 4 rather than derived from
			// the length.
			int itemNum = Bits.getInt(sourceBytes, 4);
			BigDecimal[] array = new BigDecimal[itemNum];
			int start = 4 + 4;
			int itemLen;
			int scale;
			byte[] bytes;
			for (int i = 0; i < array.length; ++i) {
				itemLen = Bits.getInt(sourceBytes, start);
				start += 4;
				scale = Bits.getInt(sourceBytes, start);
				bytes = new byte[itemLen];
				start += 4;
				// BigInteger(bytes) reads two's complement, the inverse of toByteArray in the
				// writer, and scale restores the decimal point.
				System.arraycopy(sourceBytes, start, bytes, 0, itemLen);
				start += bytes.length;
				array[i] = new BigDecimal(new BigInteger(bytes), scale);
			}

			return new MirevoArrayBaseObject(baseType, array);
		}
		case -7: { // Bit
			byte[] replacement = new byte[(sourceBytes.length - 4) >> 0];

			for (int i = 0; i < replacement.length; ++i) {
				replacement[i] = sourceBytes[4 + i];
			}

			boolean[] array = new boolean[replacement.length];
			for (int i = 0; i < array.length; ++i) {
				// Only a byte equal to 1 becomes true; any other value reads as false.
				array[i] = (replacement[i] == 1);
			}

			return new MirevoArrayBaseObject(baseType, array);
		}
		case 91: { // Date
			long[] intermediateArray = new long[(sourceBytes.length - 4) >> 3];
			for (int i = 0; i < intermediateArray.length; ++i) {
				intermediateArray[i] = Bits.getLong(sourceBytes,
						4 + (i << 3));
			}
			MirevoDate[] array = new MirevoDate[intermediateArray.length];
			for (int i = 0; i < array.length; ++i) // Long -> Date
			{
				array[i] = new MirevoDate(intermediateArray[i]);
			}

			return new MirevoArrayBaseObject(baseType, array);
		}
		case 92: { // Time
			long[] intermediateArray = new long[(sourceBytes.length - 4) >> 3];
			for (int i = 0; i < intermediateArray.length; ++i) {
				intermediateArray[i] = Bits.getLong(sourceBytes,
						4 + (i << 3));
			}
			MirevoTime[] array = new MirevoTime[intermediateArray.length];
			for (int i = 0; i < array.length; ++i) // Long -> Time
			{
				array[i] = new MirevoTime(intermediateArray[i]);
			}
			return new MirevoArrayBaseObject(baseType, array);
		}
		case 93: { // Timestamp
			// Division by 12 because the element width is not a power of two; 28 bytes give 2
			// timestamps.
			long[] time = new long[(sourceBytes.length - 4) / 12];
			int[] nanos = new int[time.length];

			for (int i = 0; i < time.length; ++i) {
				time[i] = Bits.getLong(sourceBytes,
						4 + i * 12);
				nanos[i] = Bits.getInt(sourceBytes, 4 + i * 12
						+ 8);
			}

			MirevoTimeStamp[] array = new MirevoTimeStamp[time.length];
			for (int i = 0; i < array.length; ++i) {
				array[i] = new MirevoTimeStamp(time[i]);
				// Nanos are applied after building each value from its stored time.
				array[i].setNanos(nanos[i]);
			}

			return new MirevoArrayBaseObject(baseType, array);
		}
		default: {
			throw new UnsupportedOperationException(
					"unSupported Array's base-dataType:" + baseType);
		}

		}// switch
	}

	/**
	 * Round-trips nine strings, including an empty one at index 5 to cover a zero length; println
	 * shows the byte array's reference and the restored Array's string form.
	 */
	public static void main(String args[]) throws DSException {
		String[] array = new String[9];
		for (int i = 0; i < array.length; ++i) {
			array[i] = "testStringArray" + i;
		}
		array[5] = "";
		array[6] = "tjkerlktjertlkjejkwrtkjlert0-3457890235-";
		MirevoArrayBaseObject arry = new MirevoArrayBaseObject(1, array);
		byte[] bytes = array2Bytes(arry);
		System.out.println(bytes);
		Array restored = bytes2Array(bytes);
		System.out.println(restored);
	}
}
