/*
 * Reads and writes the two-byte GRIDSET record through the Biff header helpers.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * GRIDSET record (0x82): 1 when the print-gridlines option was ever changed.
 */
public class GridSet extends Biff
{
	short value;

	public GridSet()
	{
		super();
		length = 2;
	}

	public final int opcode()
	{
		return GRIDSET;
	}

	public int output(RandomAccessStream fBut) throws IOException
	{
		super.output(fBut);
		writeShort(fBut, value);
		// Bytes written: the 2-byte body plus the 4-byte record header.
		return length + 4;
	}

	public void input(RandomAccessStream fBuf) throws IOException
	{
		value = readShort(fBuf);
	}
}
