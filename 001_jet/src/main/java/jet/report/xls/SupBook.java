/*
 * Writes a record body made of a short count followed by a caller-supplied byte array; reading is
 * a no-op.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Supbook
 */
public class SupBook extends Biff
{
	short count;
	byte[] data;
	
	public SupBook(short count, byte[] data)
	{
		super();
		this.count = count;
		this.data = data;
		// The size is fixed here from data's length, so data must be non-null. output returns this
		// plus 4.
		length = 2 + data.length;
	}

	/**
	* Does not read any data.
	* @param fBuf
	*
	* @throws IOException
	*/ 
	public void input(RandomAccessStream fBuf) throws IOException {

	}
	
	public final int opcode()
	{
	    return 0x1ae;
	}
	
	public int output(RandomAccessStream fBut) throws IOException
	{
		super.output(fBut);
		writeShort(fBut, count);
		fBut.writeByteArray(data);
		return length + 4;
	}
}
