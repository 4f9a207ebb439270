/*
 * Writes a record with a fixed two-byte body holding value, which stays 0 unless package code
 * assigns it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * UseSelfs record
 */
public class UseSelfs extends Biff
{
	short value;

	public UseSelfs()
	{
		super();
		length = 2;

	}

	public final int opcode()
	{
	    return 0x160;
	}
	
	public int output(RandomAccessStream fBut) throws IOException
	{
		super.output(fBut);
		writeShort(fBut, value);
		return length + 4;
	}
}
