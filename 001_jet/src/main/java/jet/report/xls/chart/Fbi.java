package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*      Font information record (not BIFF5)
*
*      Offset      Size        Contents
*      --------------------------------------------------------------------------------------------
*      00H            2       Index to FONTS record, 1st index in 2 not used
*      02H            2
*      04H            2       19, CCH = FBI2 contains the font name. No effect for chart calculation
*      06H            2       Width of characters as a percentage of the standard values.
*      08H            2       Vertical text alignment (0 = normal, 1 = subscript, 2 = superscript)
*/


public
class Fbi extends Biff {
	short fontIndex;
	short fontFlags;
	short fontColor;
	short fontWeight;
	short fontEscapement;

	public Fbi () {}

	public Fbi ( short fontIdx, short flags, short color, short weight,
		short escapement ) {

		fontIndex     = fontIdx;
		fontFlags     = flags;
		fontColor     = color;
		fontWeight    = weight;
		fontEscapement= escapement;

		// Five 2-byte fields, 5*2 = 10 payload bytes.
		length       = 10;
	}

	public final int opcode () {
		return 0x1060;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, fontIndex );
		writeShort ( out, fontFlags );
		writeShort( out, fontColor );
		writeShort ( out, fontWeight );
		writeShort ( out, fontEscapement );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {
		// Fields are read in the same order output writes them; changing one order without the
		// other misaligns every later field.
		fontIndex		= readShort ( in );
		fontFlags		= readShort ( in );
		fontColor		= readShort ( in );
		fontWeight		= readShort ( in );
		fontEscapement	= readShort ( in );
	}
}
