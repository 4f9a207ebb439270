package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

/**
*   Appearance of axis lines and plot area frame
*
*      Offset      Size        Contents
*      -------------------------------------------------------------------------------------------------------
*      00H            4        Color of the axis line, 215 colors defined in the palette. See chart table.
*                               If =80000000, the autoFrameFlags bit is valid
*      04H            2        Pattern for the axis line. See chart table
*      06H            2        Weight of the axis line. See chart table.
*      08H            2        Bit Mask Contents
*                               0  0001H  0= AutoColor, 1=now specifies style
*                               2  0004H  1=axis line and tick marks visible
*      0AH            2        *Index to color
*      0CH           24*      Font Record(s) only the CCH= values 004B/2149
*/


public
class LineFormat extends Biff {
	/**
	 * Bit values for formatFlags; the pattern and weight constants below are plain values for
	 * separate fields.
	 */
	public static final short AUTOFORMAT	= 0x1;
	public static final short DRAWTICK		= 0x4;

	public static final short PATTERN_SOLID		  	= 0x0;
	public static final short PATTERN_DASH		  	= 0x1;
	public static final short PATTERN_DOT		  	= 0x2;
	public static final short PATTERN_DASH_DOT	  	= 0x3;
	public static final short PATTERN_DASHDOT_DOT 	= 0x4;
	public static final short PATTERN_NONE		  	= 0x5;
	public static final short PATTERN_DARKGRAYPATTERN = 0x6;
	public static final short PATTERN_MEDIUMGRAYPATTERN= 0x7;
	public static final short PATTERN_LIGHTGRAYPATTERN	= 0x8;

	/**
	 * Hairline is -1, written as FFFFH, so weights are signed values rather than bit flags.
	 */
	public static final short WEIGHT_HAIRLINE   = -1;
	public static final short WEIGHT_NARROW	    = 0x0;
	public static final short WEIGHT_MEDIUM	    = 0x1;
	public static final short WEIGHT_WIDE	    = 0x2;

	short pattern;
	short weight;
	short formatFlags;
	short colorIndex;
	int rgb;

	public LineFormat() {}

	public LineFormat ( int f, short p, short weight, short aflags, short color ) {
		rgb				= f;
		pattern			= p;
		this.weight		= weight;
		this.formatFlags= aflags;
		colorIndex		= color;

		// One 4-byte color, then four 2-byte words: 4 + 4*2 = 12 bytes.
		length			= 12;
	}

	public LineFormat ( int f, short p, short weight, short aflags,
		GlobalWorksheet sheet ) {
		rgb				= f;
		pattern			= p;
		this.weight		= weight;
		this.formatFlags= aflags;

		// The palette index is looked up in the sheet from the same RGB value, so both fields name
		// the same color; the result is narrowed to short.
		colorIndex	    = (short)sheet.getColorIndex( f );

		length			= 12;
	}

	public final int opcode () {
		return 0x1007;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		// The RGB int is written before the shorts; input reads them in the same order.
		writeInt ( out, rgb );
		writeShort ( out, pattern );
		writeShort ( out, weight );
		writeShort ( out, formatFlags );
		writeShort ( out, colorIndex );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {

		rgb			= readInt ( in );
		pattern		= readShort ( in );
		weight		= readShort ( in );
		formatFlags	= readShort ( in );
		colorIndex	= readShort ( in );
	}

	public void setPattern( short t ) {
		pattern		= t;
	}

	public short getPattern() {
		return pattern;
	}

	public void setWeight( short t ) {
		weight		= t;
	}

	public short getWeight() {
		return weight;
	}

	public boolean isAutoFormat() {
		return ( formatFlags & AUTOFORMAT ) == AUTOFORMAT;
	}

	public boolean isDrawTick() {
		return ( formatFlags & DRAWTICK ) == DRAWTICK;
	}
}
