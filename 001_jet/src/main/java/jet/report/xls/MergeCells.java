package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * Record listing merged cell regions; each region takes 8 bytes.
 */
public class MergeCells extends Biff {

	Vector regions;

	public MergeCells()
	{
		regions = new Vector();
	}

	public int opcode()
	{
		return 229;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		int num = regions.size();
		// Writes the header first, so the count must be read before it.
		super.output(ras);

		writeShort(ras, (short)num);
		for(int i = 0; i < num; i++)
			((Region)regions.elementAt(i)).writeTo(ras, this);

		// Example: 3 regions give 2 + 24 + 4 = 30 bytes, counting the header.
		return 2 + num * 8 + 4;
	}

	public void input(RandomAccessStream ras) throws IOException {
		// The region count is read as a signed short.
		int i,r = readShort(ras);
		for(i=0; i<r; i++)
			regions.add(new Region().readFrom(ras, this));
	}
	/**
	 * Returns length of merge cells record: 2 bytes for the number of regions
	 * plus 8 bytes for each region, plus the 4 byte record header.
	 */
	public int getLength()
	{
		// Updates the stored length as well as returning it.
		length = 2;
		int num = regions.size();
		length += num * 8;
		return length + 4;
	}

}
