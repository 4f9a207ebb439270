/*
 * Carries an opaque eight-byte record body that is written and read back byte for byte.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Unknown
 */
public class Unknown10 extends Biff
{
	byte[] data = new byte[8];

	public Unknown10()
	{
		super();
	}

	public Unknown10(byte[] data)
	{
		super();
		this.data = data;
		// data must hold at least eight bytes; output writes only the first eight.
		length = 8;
	}

	public final int opcode()
	{
	    return 0x1c1;
	}

	public int output(RandomAccessStream fBut) throws IOException
	{
		super.output(fBut);
		for(int i = 0; i < 8; i++)
			fBut.writeByte(data[i]);

		return length + 4;
	}

	public void input(RandomAccessStream fBuf) throws IOException
	{		
		// Fills the existing array in place instead of allocating a new one.
		for(int i = 0; i < 8; i++)
			data[i] = fBuf.readByte();
		
		return;
	}
}
