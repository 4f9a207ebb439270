package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*     This record specifies the font of the current text object .
*
*      Offset      Size        Contents
*      -------------------------------------------------------------------------------------
*      00H            2        The nth FONT record in the globalWorksheet determines the chartFont
*/


public
class Fontx extends Biff {
	short fontIndex;

	public Fontx () {}

	/**
	 * The index selects a FONT record held in the workbook globals, not in the chart stream.
	 */
	public Fontx ( short idx ) {
		fontIndex		= idx;

		length			= 2;
	}

	public final int opcode () {
		return 0x1026;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, fontIndex );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {
		fontIndex	= readShort ( in );
	}
}
