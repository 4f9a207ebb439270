package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * PASSWORD record of an excel file
 */
public class PassWord extends Biff {

	/**
	 * Written as-is; stays 0 unless code in this package assigns it.
	 */
	short passwordHash;

	/**
	 * Class constructor
	 */
	public PassWord(){
		// The payload is only the two-byte hash.
		length = 2;
	}

	/**
	 * Return PASSWORD type
	 * @return int
	 */
	@Override
	public final int opcode() { return 0x13; }

	/**
	 * Output PASSWORD contents into given random access stream
	 * @param dataOutput RandomAccessStream
	 * @exception IOException
	 * @return int
	 */
	@Override
	public int output( RandomAccessStream dataOutput ) throws IOException {
		super.output( dataOutput );
		writeShort( dataOutput, passwordHash );
		return length + 4;
	}
}
