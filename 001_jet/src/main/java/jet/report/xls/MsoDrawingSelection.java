/*
 * Writes and reads a drawing-selection record with opcode 237. Its body is always exactly 24 raw
 * bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class MsoDrawingSelection extends Biff
{
	byte[] selectionData;

	public MsoDrawingSelection()
	{
		selectionData = new byte[24];
	}

	public MsoDrawingSelection(byte[] selectionData)
	{
		this.selectionData = selectionData;
		length = 24;
	}

	public final int opcode()
	{
		return 237;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		// Exactly 24 bytes are written, so selectionData must hold at least 24 entries.
		for(int i = 0; i < 24; i++)
			ras.writeByte(selectionData[i]);
		return length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		// Fills the existing array in place instead of allocating a new one.
		for(int i = 0; i	< 24; i++)
			selectionData[i] = ras.readByte();
	}
}
