/*
 * Writes a fixed drawing record with opcode 239 and a 6-byte body of the words 0, 55 and 0. input
 * reads back three words and discards them.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class MsoDrawingUnknown extends Biff
{
	public MsoDrawingUnknown()
	{
		length = 6;
	}

	public final int opcode()
	{
		return 239;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, (short)0);
		writeShort(ras, (short)55);
		writeShort(ras, (short)0);
		return length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		readShort(ras);
		readShort(ras);
		readShort(ras);
	}
}
