/*
 * Carries one 16-bit code choosing the default data-label text, written after the inherited record
 * output under opcode 0x1024 and read back by input.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*   DefaultText record, specifies the DataLabelText
*
*      Offset      Size        Contents
*      -------------------------------------------------------------------------------------
*      00H            2        0=show labels, 1=values and percentages, 2=Text
*/




public
class DefaultText extends Biff {
	public static final short SHOWLABELS	 	= 0x0;
	public static final short VALANDPERCENT	    = 0x1;
	public static final short TEXT 				= 0x2;

	short textType;

	public DefaultText () {}

	public DefaultText ( short type ) {
		textType		= type;

		length			= 2;
	}

	public final int opcode () {
		return 0x1024;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, textType );

		return length + 4;
	}

	/**
	 * Reads only the 2-byte body, so the stream must already be positioned past the record header.
	 */
	public void input ( RandomAccessStream in ) throws IOException {

		textType		= readShort ( in );
	}

}
