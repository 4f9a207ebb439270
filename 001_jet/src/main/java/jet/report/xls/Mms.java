/*
 * Writes a record with opcode 193 and a two-byte body: an add-menu count and a delete-menu count.
 * Both counts default to 0.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Mms extends Biff
{
	byte addMenuCount, delMenuCount;

	public Mms()
	{
		length = 2;
	}

	public final int opcode()
	{
		return 193;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		ras.writeByte(addMenuCount);
		ras.writeByte(delMenuCount);
		// 2 body bytes plus the 4-byte record header gives 6.
		return length + 4;
	}
}
