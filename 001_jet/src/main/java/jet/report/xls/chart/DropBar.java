package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*   DropBar record, for bar charts
*       Offset      Size        Contents
* 		00H            2        Percentage of gap between bars in percents (e., 150 = 150%= 1.5)
*
*/




public
class DropBar extends Biff {
	short gap;

	/**
	 * Defaults to a 150 percent gap; this is the only constructor, so length is always 2.
	 */
	public DropBar () {
		gap	= 150;
		length	= 2;
	}

	public final int opcode () {
		return 0x103D;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, gap );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {
		// The value is a percentage, 150 meaning a gap of 1.5 bar widths.
		gap		= readShort ( in );
	}

	public short getGap() {
		return gap;
	}

	public void setGap ( short g ) {
		gap		= g;
	}
}
