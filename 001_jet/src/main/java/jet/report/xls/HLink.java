/*
 * Builds and parses the HLINK record for a hyperlink over a cell range. setValue sets the text and
 * computes length from the type bits, write emits exactly those bytes, and read parses them back
 * and recomputes length from what it found. The type must therefore be set before setValue, which
 * the full constructor does. output writes its own header instead of calling super.output because
 * the record size also counts the 8-byte cell range, which length leaves out.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * HLINK record (0x1B8): a hyperlink on a range of cells. The type is the link's option flags:
 * 3 for a URL (a URL moniker, absolute), 8 for a place in the workbook (a text mark such as
 * "Sheet1!A5"); a tool tip makes it write a Tip record too.
 * The link data (the standard link class id and the link object) is what write and read handle
 * and what length counts; a picture carries it as is in its drawing, and the record puts the
 * cell range before it.
 */
public class HLink extends Biff
{
	/**
	 * Written byte for byte; read skips these 16 bytes without checking them.
	 */
	static final byte[] STDLINK_CLSID = {(byte)0xD0, (byte)0xC9, (byte)0xEA, 0x79, (byte)0xF9, (byte)0xBA,
		(byte)0xCE, 0x11, (byte)0x8C, (byte)0x82, 0x00, (byte)0xAA, 0x00, 0x4B, (byte)0xA9, 0x0B};
	static final byte[] URLMONIKER_CLSID = {(byte)0xE0, (byte)0xC9, (byte)0xEA, 0x79, (byte)0xF9, (byte)0xBA,
		(byte)0xCE, 0x11, (byte)0x8C, (byte)0x82, 0x00, (byte)0xAA, 0x00, 0x4B, (byte)0xA9, 0x0B};

	short row;
	short lastRow;
	short col;
	short lastCol;
	/** the URL or the place in the workbook, also the text of a cell made for the link */
	String text;
	int type;
	String toolTip;

	public HLink()
	{
	}

	public HLink(String value, int type)
	{
		this((short)0, (short)0, (short)0, (short)0, value, type);
	}

	public HLink(short rowF, short rowL, short colF, short colL, String value, int type)
	{
		this(rowF, rowL, colF, colL, value, type, null);
	}

	public HLink(short rowF, short rowL, short colF, short colL, String value, int type, String toolTip)
	{
		row = rowF;
		lastRow = rowL;
		col = colF;
		lastCol = colL;
		this.type = type;
		this.toolTip = toolTip;
		setValue(value);
	}

	/**
	 * Sets the URL or the place in the workbook the link goes to.
	 */
	public void setValue(String value)
	{
		// A null value becomes empty text, so the sizes below then count only the terminating
		// zero.
		text = value == null ? "" : value;
		// class id, version and flags, then the URL moniker or the text mark, each with its
		// terminating zero character
		length = 16 + 4 + 4;
		// Bit 0x01 adds a class id, a 4-byte byte count and UTF-16 text plus zero: for type 3 and
		// text "A", length becomes 24 + 16 + 4 + 4 = 48.
		if ((type & 0x01) != 0)
			length += 16 + 4 + (text.length() + 1) * 2;
		// Bit 0x08 adds a 4-byte character count and UTF-16 text plus zero: for type 8 and
		// "Sheet1!A5", length becomes 24 + 4 + 20 = 48.
		if ((type & 0x08) != 0)
			length += 4 + (text.length() + 1) * 2;
	}

	public final int opcode()
	{
		return HLINK;
	}

	public short getRowF()
	{
		return row;
	}

	public short getRowL()
	{
		return lastRow;
	}

	public short getColF()
	{
		return col;
	}

	public short getColL()
	{
		return lastCol;
	}

	public int getType()
	{
		return type;
	}

	public String getValue()
	{
		return text;
	}

	/**
	 * The tool tip record of the same range, or null when the link has no tool tip.
	 */
	Tip getTip()
	{
		return toolTip == null ? null : new Tip(row, lastRow, col, lastCol, toolTip);
	}

	public int getLength()
	{
		// Whole record size: link data, the 8-byte range and the 4-byte header.
		return length + 8 + 4;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		writeShort(out, (short)opcode());
		// The size field counts the range and the link data, but not the 4-byte header.
		writeShort(out, (short)(length + 8));
		writeShort(out, row);
		writeShort(out, lastRow);
		writeShort(out, col);
		writeShort(out, lastCol);
		write(out);
		return length + 8 + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		row = readShort(in);
		lastRow = readShort(in);
		col = readShort(in);
		lastCol = readShort(in);
		read(in);
	}

	/**
	 * Writes the link data: length bytes.
	 */
	void write(RandomAccessStream out) throws IOException
	{
		out.writeByteArray(STDLINK_CLSID);
		writeInt(out, 2);
		writeInt(out, type);
		if ((type & 0x01) != 0)
		{
			out.writeByteArray(URLMONIKER_CLSID);
			// The moniker part gives its size in bytes, including the zero character.
			writeInt(out, (text.length() + 1) * 2);
			writeChars(out, text);
		}
		if ((type & 0x08) != 0)
		{
			// The text mark gives its size in characters, including the zero character.
			writeInt(out, text.length() + 1);
			writeChars(out, text);
		}
	}

	/**
	 * Reads the link data written by write, and sets length to its size.
	 */
	void read(RandomAccessStream in) throws IOException
	{
		// Class id and version are skipped; only the flags are kept.
		in.readByteArray(16);
		readInt(in);
		type = readInt(in);
		// 24 bytes for class id, version and flags; the parts below add their own sizes, so output
		// writes back the same amount that was read.
		length = 24;
		text = "";
		if ((type & 0x01) != 0)
		{
			in.readByteArray(16);
			int bytes = readInt(in);
			text = readChars(in, bytes / 2);
			length += 16 + 4 + bytes;
		}
		if ((type & 0x08) != 0)
		{
			int chars = readInt(in);
			// When both bits are set, the text mark replaces the URL text.
			text = readChars(in, chars);
			length += 4 + chars * 2;
		}
	}

	private void writeChars(RandomAccessStream out, String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++)
			writeShort(out, (short)s.charAt(i));
		// Every string ends with a zero character, which the counts above include.
		writeShort(out, (short)0);
	}

	/**
	 * Reads count UTF-16 characters, the last of them the terminating zero.
	 */
	private String readChars(RandomAccessStream in, int count) throws IOException
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < count; i++)
		{
			char c = (char)readShort(in);
			// Zero characters are dropped, so the terminator never reaches the returned text.
			if (c != 0)
				buf.append(c);
		}
		return buf.toString();
	}
}
