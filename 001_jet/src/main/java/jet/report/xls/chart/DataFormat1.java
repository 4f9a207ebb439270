package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
* DataFormat record, 1st part
*
*
*     Offset      Size        Contents
*     -----------------------------------------------------------
*     00H            2        1st no. of series, FFFFH the entire series
*     02H            2        *2nd no. of point, FFFFH entire series
*     04H            2        The no. of category changed
*     06H            2        01H = The autoFormat bit changed
*/


public
class DataFormat1 extends Biff {
	/**
	 * -1 as a short is written as FFFFH, which selects the whole series instead of one index.
	 */
	public static final short ENTIRESERIES = -1;
	public static final short AUTOFORMAT	= 0x1;

	short seriesIndex;
	short pointIndex;
	short categoryIndex;
	short formatFlags;

	public DataFormat1 () {}

	public DataFormat1 ( short series, short point, short category ,
		short format ) {
		seriesIndex		= series;
		pointIndex		= point;
		categoryIndex	= category;
		formatFlags  	= format;

		// Four 2-byte fields, so the payload is 4*2 = 8 bytes.
		length          = 8;
	}

	public final int opcode () {
		return 0x1006;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, seriesIndex );
		writeShort ( out, pointIndex );
		writeShort ( out, categoryIndex );
		writeShort ( out, formatFlags );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {

		seriesIndex		= readShort ( in );
		pointIndex		= readShort ( in );
		categoryIndex	= readShort ( in );
		formatFlags		= readShort ( in );
	}

	public boolean isAutoFormat() {
		return ( formatFlags & AUTOFORMAT ) == AUTOFORMAT;
	}
}
