/*
 * Reads and writes the eight-byte GUTS record as four shorts, rows before columns and gutter
 * before levels, in the same order for input and output.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * GUTS record (0x80): the width of the row and column outline gutters and the number of outline
 * levels of rows and columns.
 */
public class Guts extends Biff
{
	short rowGutter;
	short colGutter;
	short rowLevels;
	short colLevels;

	/**
	 * Package-private form for reading; input fills the fields afterwards.
	 */
	Guts()
	{
		length = 8;
	}

	/**
	 * Sizes are stored as given; no range check is made.
	 */
	public Guts(short rowGutter, short colGutter, short rowLevels, short colLevels)
	{
		this.rowGutter = rowGutter;
		this.colGutter = colGutter;
		this.rowLevels = rowLevels;
		this.colLevels = colLevels;
		length = 8;
	}

	public final int opcode()
	{
		return GUTS;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, rowGutter);
		writeShort(out, colGutter);
		writeShort(out, rowLevels);
		writeShort(out, colLevels);
		// Returns 12: the 8-byte body plus the 4-byte header.
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		rowGutter = readShort(in);
		colGutter = readShort(in);
		rowLevels = readShort(in);
		colLevels = readShort(in);
	}
}
