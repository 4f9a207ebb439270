package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*     This record specifies the offset and size of the plot area in the chart.
*
*      Offset           Size      Contents
*      ------         --------     ---------------------------------------
*      00H                1      X offset of the upper-left corner of the plot area
*      04H                1      Y offset of the upper-left corner of the plot area
*      08H                1      Width of the plot area
*      0CH                1      Height of the plot area
*      10H                1      Option flags
*                                 Bit Mask Contents
*                                  0  01H  1 = Plot area size and position set by user
*      14H                2      Varied colors option
*                                 0   Use one color for each axis group of data series.
*                                 1   Use a different color for each data point (in
*                                     series with only one group of data series)
*/


public
class ChartFormat extends Biff {
	/**
	 * Bit 0 of the flags word, tested and set through isVaried and setVaried; the varied-colors
	 * word written after the flags is a separate field.
	 */
	public static final short VARIED 		= 0x1;
	public static final short MONOCHROIC 	= 0x0;

	short flags;
	short options;

	public ChartFormat () {}

	public ChartFormat ( short fl, short opt ) {

		flags			= fl;
		options			= opt;

		// Payload size in bytes: four 4-byte offsets plus two 2-byte words, 4*4 + 2*2 = 20.
		length			= 20;
	}

	public final int opcode () {
		return 0x1014;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		// The base class writes the record header first; the return value adds 4 header bytes to
		// the payload length.
		super.output( out );

		// The four position and size ints are always written as zero, so the plot area placement
		// is never taken from this object.
		writeInt ( out, 0 );
		writeInt ( out, 0 );
		writeInt ( out, 0 );
		writeInt ( out, 0 );
		writeShort ( out, flags );
		writeShort ( out, options );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {

		// Position and size are read only to advance the stream, keeping flags and options aligned
		// at offsets 10H and 14H.
		readInt ( in );
		readInt ( in );
		readInt ( in );
		readInt ( in );

		flags		= readShort ( in );
		options		= readShort ( in );
	}

	public boolean isVaried() {
		return ( flags & VARIED ) == VARIED;
	}

	public void setVaried ( boolean v ) {
		// The cast back to short is needed because the bitwise expression is promoted to int.
		flags		= (short)(( v ) ? ( flags | VARIED ) : ( flags & ~VARIED ));
	}
}
