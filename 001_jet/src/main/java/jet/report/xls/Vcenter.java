/*
 * Writes and reads a record whose two-byte body holds value: input fills it and output writes it
 * back unchanged.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Vcenter record
 */
public class Vcenter extends Biff
{
	short value;

	public Vcenter()
	{
		super();
		length = 2;

	}

	public final int opcode()
	{
	    return 0x84;
	}
	
	public int output(RandomAccessStream fBut) throws IOException
	{
		super.output(fBut);
		writeShort(fBut, value);
		return length + 4;
	}
	
	public void input(RandomAccessStream fBuf) throws IOException
	{		

		// Reads exactly the two body bytes that length declares.
		value = readShort(fBuf);
		
		return;
	}
}
