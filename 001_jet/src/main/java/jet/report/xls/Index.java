/*
 * Reads and writes a sheet's INDEX record with only its four fixed ints.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * INDEX record (0x20B) of a sheet: a reserved int, the first used row, the last used row plus
 * one, and a reserved int; it lists no DBCELL positions.
 */
public class Index extends Biff
{
	int firstRow;
	int lastRowPlusOne;

	public Index()
	{
		length = 16;
	}

	public final int opcode()
	{
		return INDEX;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeInt(out, 0);
		writeInt(out, firstRow);
		writeInt(out, lastRowPlusOne);
		writeInt(out, 0);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		// input expects length to hold the size of the record being read; for length 24 the loop
		// below skips two ints, at offsets 16 and 20.
		readInt(in);
		firstRow = readInt(in);
		lastRowPlusOne = readInt(in);
		readInt(in);
		// DBCELL positions, if any, are not kept
		for (int i = 16; i + 4 <= length; i += 4)
			readInt(in);
		// Reset so that output writes the 16-byte form with no DBCELL list.
		length = 16;
	}
}
