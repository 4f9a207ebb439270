/*
 * Reads and writes the two-byte ITERATION record; value is written as stored.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * ITERATION record (0x11): 1 when formulas are calculated iteratively.
 */
public class Iteration extends Biff
{
	short value;

	public Iteration()
	{
		super();
		length = 2;
	}

	public final int opcode()
	{
		return ITERATION;
	}

	public int output(RandomAccessStream fBut) throws IOException
	{
		super.output(fBut);
		writeShort(fBut, value);
		// Returns 6: the 2-byte body plus the 4-byte header.
		return length + 4;
	}

	public void input(RandomAccessStream fBuf) throws IOException
	{
		value = readShort(fBuf);
	}
}
