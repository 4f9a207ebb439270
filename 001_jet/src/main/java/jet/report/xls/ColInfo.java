/*
 * Reads and writes a COLINFO record's five fields in order; both constructors fix the record's
 * body length at 12 bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * COLINFO record (0x7D): the width (in 1/256 of a character), XF index and options of a range of
 * columns, followed by a reserved word.
 */
public class ColInfo extends Biff
{
	short firstCol;
	short lastCol;
	short width;
	short xfIndex;
	short options;

	ColInfo()
	{
		length = 12;
	}

	public ColInfo(short firstCol, short lastCol, short width, short xfIndex, short options)
	{
		this.firstCol = firstCol;
		this.lastCol = lastCol;
		this.width = width;
		this.xfIndex = xfIndex;
		this.options = options;
		length = 12;
	}

	public final int opcode()
	{
		return COLINFO;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, firstCol);
		writeShort(out, lastCol);
		writeShort(out, width);
		writeShort(out, xfIndex);
		writeShort(out, options);
		writeShort(out, (short) 0);
		// Returns the body length plus four, 16 bytes in all.
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		firstCol = readShort(in);
		lastCol = readShort(in);
		width = readShort(in);
		xfIndex = readShort(in);
		options = readShort(in);
		// The reserved word is read and dropped so the stream ends past the whole record.
		readShort(in);
	}
}
