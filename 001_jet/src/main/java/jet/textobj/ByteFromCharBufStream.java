/*
 * A DataInput over the characters of a CharBuf. nextDigit walks the buffer from pos to limit, and
 * every read method is built on readUnsignedByte, which joins two digits into one byte. Wider
 * types join narrower reads, low part first. All reads move one shared position forward, so calls
 * must follow the layout of the data.
 */
package jet.textobj;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

import jet.util.CharBuf;

/**
 * Reads the bytes of a picture held in RTF as hex text: each pair of hex digits is one byte, high
 * nibble first, and white space between them is skipped. Multi-byte values are read
 * little-endian, as metafiles and bitmaps store them. The end of the text throws EOFException.
 */
public class ByteFromCharBufStream implements DataInput {
	private final char[] buf;
	private final int limit;
	private int pos = 0;

	public ByteFromCharBufStream(CharBuf hexData) {
		// Only the first size() characters present at construction are read, because limit is
		// fixed here.
		buf = hexData.getMainBuf();
		limit = hexData.size();
	}

	private int nextDigit() throws IOException {
		while (pos < limit) {
			char ch = buf[pos++];
			if (ch >= '0' && ch <= '9') return ch - '0';
			if (ch >= 'a' && ch <= 'f') return ch - 'a' + 10;
			if (ch >= 'A' && ch <= 'F') return ch - 'A' + 10;
			// Any character that is neither a hex digit nor white space, such as a brace, stops
			// the read with an IOException.
			if (!Character.isWhitespace(ch))
				throw new IOException("not a hex digit: " + ch);
		}
		throw new EOFException();
	}

	public int readUnsignedByte() throws IOException {
		int hi = nextDigit();
		// For example, the text 3f gives 3 << 4 | 15 = 63.
		return (hi << 4) | nextDigit();
	}

	public byte readByte() throws IOException {
		return (byte)readUnsignedByte();
	}

	public boolean readBoolean() throws IOException {
		return readUnsignedByte() != 0;
	}

	public int readUnsignedShort() throws IOException {
		int lo = readUnsignedByte();
		// Little-endian: the text 3412 reads 0x34 and then 0x12, and gives 0x1234.
		return (readUnsignedByte() << 8) | lo;
	}

	public short readShort() throws IOException {
		return (short)readUnsignedShort();
	}

	public char readChar() throws IOException {
		return (char)readUnsignedShort();
	}

	public int readInt() throws IOException {
		int lo = readUnsignedShort();
		return (readUnsignedShort() << 16) | lo;
	}

	public long readLong() throws IOException {
		// The low word is masked so that its sign bit does not spread into the high 32 bits.
		long lo = readInt() & 0xFFFFFFFFL;
		return ((long)readInt() << 32) | lo;
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++)
			b[off + i] = readByte();
	}

	/** skips n bytes, fewer when the text ends first */
	public int skipBytes(int n) throws IOException {
		int i = 0;
		try {
			for (; i < n; i++)
				readUnsignedByte();
		} catch (EOFException e) {
		}
		return i;
	}

	/** one byte a character, up to a line feed; null at the end of the data */
	public String readLine() throws IOException {
		StringBuffer sb = new StringBuffer();
		try {
			int c;
			while ((c = readUnsignedByte()) != '\n') {
				if (c != '\r') sb.append((char)c);
			}
		} catch (EOFException e) {
			// Text that reaches the end without a line feed is still returned as the last line.
			if (sb.length() == 0) return null;
		}
		return sb.toString();
	}

	public String readUTF() throws IOException {
		// A two-byte length, little-endian like the other values, then that many bytes decoded as
		// standard UTF-8, not the modified UTF-8 of DataInputStream.
		int len = readUnsignedShort();
		byte[] b = new byte[len];
		readFully(b);
		return new String(b, "UTF-8");
	}
}
