package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * TabId
 */
public class TabId extends Biff
{

	/**
	 * Each entry is written as 2 bytes, so the length is twice the count; null gives an empty
	 * record.
	 */
	private short[] tabIndex;

	public final int opcode()
	{
		return 0x13d;
	}

	/**
	* Set tab index array
	* @param arr short
	*/
	public void setTabIndex(short[] arr)
	{
		tabIndex = arr;
	}

	/**
	* get output
	* @param fBut
	* @return
	* @throws IOException
	*/ 	
	public int output(RandomAccessStream fBut)
		throws
		IOException
	{
		int i;

		super.output(fBut);
		if (tabIndex != null)
		{
			for (i = 0; i < tabIndex.length; i++)
			{
				writeShort(fBut, tabIndex[i]);
			}
		}

		return length + 4;

	}

	/**
	* get length
	* @return
	*/
	public int getLength()
	{
		// The length must be refreshed here before output, as output uses the stored length.
		length = tabIndex == null
			? 0 : 2 * tabIndex.length;
		return length + 4;
	}

}
