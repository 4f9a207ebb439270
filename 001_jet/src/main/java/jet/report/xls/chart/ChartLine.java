/*
 * Holds the single 16-bit line-type code of a chart line record, opcode 0x101C, and moves it
 * between the field and a RandomAccessStream; the constants name the three codes the format
 * defines.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
* Chart line formatting record
*
*     Offset      Size        Contents
*     ---------------------------------------------------------------------------------------------------
*     00H            2        0 = Drop lines, 1 = Hi-low lines, 2 = Series line
*/


public
class ChartLine extends Biff {
	public static final short DROPLINE 		= 0x0;
	public static final short HILOLINE		= 0x1;
	public static final short SERIESLINE	= 0x2;

	short lineType;

	public ChartLine () {}

	public ChartLine ( short t ) {

		lineType	= t;

		length		= 2;
	}

	public final int opcode () {
		return 0x101C;
	}

	/**
	 * Returns the byte count: the 2-byte body held in length plus 4 for the record header.
	 */
	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, lineType );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {

		lineType	= readShort ( in );
	}

	public short getId() {
		return lineType;
	}

	public void setId ( short l ) {
		lineType	= l;
	}
}
