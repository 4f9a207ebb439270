package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*   This record contains the format index for use by following records
*
*      Offset      Size        Contents
*      ----------------------------------------------------------------------------------------------------
*      00H            2        Index to FORMAT record in workbook globalWorksheet
*/


public
class Ifmt extends Biff {

	short formatIndex;

	public Ifmt() {}

	public Ifmt ( short idx ) {
		// The index refers to a FORMAT record in the workbook globals.
		formatIndex		= idx;

		length			= 2;
	}

	public final int opcode() {
		return 0x104E;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, formatIndex );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {
		formatIndex		= readShort ( in );
	}
}
