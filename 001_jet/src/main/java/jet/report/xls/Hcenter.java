/*
 * Reads and writes the two-byte HCENTER record; center is written as stored, with no check that it
 * is 0 or 1.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * HCENTER record (0x83): 1 when the sheet is centered horizontally on the page.
 */
public class Hcenter extends Biff
{
	short center;

	public Hcenter()
	{
		super();
		length = 2;
	}

	public final int opcode()
	{
		return HCENTER;
	}

	public int output(RandomAccessStream fBut) throws IOException
	{
		super.output(fBut);
		writeShort(fBut, center);
		// Adds the 4-byte header to the 2-byte body.
		return length + 4;
	}

	public void input(RandomAccessStream fBuf) throws IOException
	{
		center = readShort(fBuf);
	}
}
