/*
 * Keeps a line chart's option bits in one short and writes it as the 2-byte body of record 0x1018,
 * then reads it back. Each is/set pair tests or changes one bit and leaves the others as they
 * were.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*    Options for a line chart
*
*      Offset      Size        Contents
*      ---------------------------------------------------------------------------------------------------
*      00H            2        Bit Mask Contents
*                               0  0001H  0=normal, 1=Stacked groups
*                               1  0002H  0=Normal, 1=100 percent base
*                               2  0004H  1=Has shadow
*/


public
class Line extends Biff {
  	public static final short STACKED = 0x1;
  	public static final short F100    = 0x2;
  	public static final short HASSHADOW = 0x4;

	short lineFlags;

	public Line () {}

	public Line ( short aflags ) {
		lineFlags		= aflags;

		length			= 2;
	}

	public final int opcode () {
		return 0x1018;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, lineFlags );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {
		lineFlags		= readShort ( in );
	}

	/**
	 * The test masks out every other bit, so both 0x7 and 0x1 count as stacked.
	 */
	public boolean isStacked() {
		return ( lineFlags & STACKED ) == STACKED;
	}

	/**
	 * Sets with OR and clears with AND of the complement; for example, flags 0x5 with
	 * setStacked(false) gives 0x5 & ~0x1 = 0x4. The cast back to short is needed because the bit
	 * operations yield an int.
	 */
	public void setStacked( boolean f ) {
		lineFlags = (short)(( f ) ? ( lineFlags | STACKED ) : ( lineFlags & ~STACKED ));
	}

	public boolean isF100() {
		return ( lineFlags & F100 ) == F100;
	}

	public void setF100 ( boolean f ) {
		lineFlags = (short)(( f ) ? ( lineFlags | F100 ) : ( lineFlags & ~F100 ));
	}

	public boolean isHasShadow() {
		return ( lineFlags & HASSHADOW ) == HASSHADOW;
	}

	public void setHasShadow ( boolean f ) {
		lineFlags = (short)(( f ) ? ( lineFlags | HASSHADOW ) : ( lineFlags & ~HASSHADOW ));
	}
}
