/*
 * Writes a BACKUP record whose 2-byte body is backupFlag; input reads nothing, so backupFlag keeps
 * whatever value the code gives it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Backup extends Biff
{
	public Backup()
	{
		length = 2;
	}

	@Override
	public final int opcode()
	{
		return Biff.BACKUP;
	}

	@Override
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, backupFlag);
		return (length + 4);
	}

	@Override
	public void input(RandomAccessStream in) throws IOException
	{
	}
	
	short backupFlag;
}
