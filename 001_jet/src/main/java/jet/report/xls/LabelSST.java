/*
 * A shared-string cell record: the Blank part carries the cell position and format, and a 4-byte
 * string index follows it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * A cell holding a string of the shared string table: row, column, XF index and the 0-based
 * index of the string in the SST. Its opcode is 0x00FD.
 */
public class LabelSST extends Blank
{
	int sstIndex;

	public LabelSST(int row, int col, int ixfe, int sstIndex)
	{
		super(row, col, ixfe);
		this.sstIndex = sstIndex;
		// 10 bytes of body, of which the last 4 are the index written after super.output.
		length = 10;
	}

	LabelSST()
	{
		length = 10;
	}

	public int opcode()
	{
		return LABELSST;
	}

	public int output(RandomAccessStream os) throws IOException
	{
		super.output(os);
		writeInt(os, sstIndex);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		super.input(in);
		sstIndex = readInt(in);
	}
}
