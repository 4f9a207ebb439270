package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*   Plot area frame formatting
*
*      Offset      Size        Contents
*      ----------------------------------------------------------------------------------------------------
*      00H            2       0=Regular rectangle, 4=Shadowed rectangle
*      02H            2       AutoFrameflags bit value
*                                Constant Value Description
*                              05FMAUTOSIZE 0001H 1=Automatic size and scaling enabled
*                              05FMAUTOPOSITION 0002H 1=Automatic position enabled
*                              Reserved 0003H Must be 0
*/


public
class Frame extends Biff {
	/**
	 * Border type values go in the first word; the flag constants below belong to the second word.
	 */
	public static final short REGULARBORDER	= 0x0;
	public static final short SHADOWBORDER		= 0x4;
	/**
	 * AUTOSIZE and AUTOPOSITION are separate bits of the flags word and may be combined.
	 */
	public static final short AUTOSIZE				= 0x1;
	public static final short AUTOPOSITION			= 0x2;

	short borderType;
	short frameFlags;

	public Frame () {}

	public Frame ( short formatType, short flags ) {
		borderType		= formatType;
		frameFlags		= flags;

		// Two 2-byte words, 4 payload bytes.
		length			= 4;
	}

	public final int opcode () {
		return 0x1032;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, borderType );
		writeShort ( out, frameFlags );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {

		borderType		= readShort ( in );
		frameFlags		= readShort ( in );
	}

	public boolean isAutoSize() {
		return ( frameFlags & AUTOSIZE ) == AUTOSIZE;
	}

	public boolean isAutoPosition() {
		return ( frameFlags & AUTOPOSITION ) == AUTOPOSITION;
	}
}
