/*
 * Writes a record whose two-byte body holds protect, which stays 0 unless package code assigns it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * 0x19   WindowProtect 
 */
public class WindowProtect extends Biff
{
	short protect;

	public WindowProtect()
	{
		super();
		length = 2;

	}

	public final int opcode()
	{
	    return 0x19;
	}
	
	public int output(RandomAccessStream fBut) throws IOException
	{
		super.output(fBut);
		writeShort(fBut, protect);
		return length + 4;
	}
}
