package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*   Plot area format for gradients and textures. See GelFrame CCH=1AC6H.
*
*      Offset      Size        Contents
*      -------------------------------------------------------------------------------------
*      00H            2        Gelflags, Bit 1=gradient, Bit2=texture flags
*      02H            2        Number of 6byte unions in the following, currently =29
*      04H            8*n      8*n*8bit base Gradient and pattern structure,
*                              see bitfmla.h for a detailed description of GELDATA union,
*                              union type is indicated in 1st word of each gradient!
*                              Structure seems to be aligned with trailing 0 bytes,
*                              here 24 1/2 contiguous 0 word
*/


public abstract
class GelFrame extends Biff {
	public static final int GRADIENT        = 0;
	public static final int PATTERN         = 1;


	/**
	 * Always 29 entries, matching the fixed count read back in getInstance.
	 */
	int[] gradientValues;
	int dataLength;

	GelFrame () {
		gradientValues = new int[29];
	}

	public final int opcode () {
		return 0x1066;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		// These two leading words and the three trailing words are constants and do not depend on
		// the frame's contents.
		writeShort ( out, (short)0x01E3 );
		writeShort ( out, (short)0xF00B );
		writeInt ( out, dataLength );

		// Each entry is a 2-byte tag plus a 4-byte value, 6 bytes per entry, which is where the 29
		// * 6 term in subclass lengths comes from.
		for ( int i = 0; i < gradientValues.length; i++ ) {
			// Entries 6, 7 and 23 carry C180H + i instead of 0180H + i in their tag.
			if ( i == 6 || i == 7 || i == 23 )
				writeShort ( out, (short)(0xC180 + i) );
			else
				writeShort ( out, (short)(0x0180 + i) );
			writeInt ( out, gradientValues[i] );
		}

		writeShort ( out, (short)0x01bf );
		writeShort ( out, (short)0x001c );
		writeShort ( out, (short)0x001f );

		// Subclasses append their own payload through _output, whose return value is added to the
		// byte count.
		return length + _output( out ) + 4;
	}

	abstract int _output( RandomAccessStream out ) throws IOException;

	/**
	 * Intentionally empty: GelFrame records are read through getInstance, which chooses the
	 * subclass from the data.
	 */
	public void input ( RandomAccessStream in ) throws IOException {

	}

	abstract void _input( RandomAccessStream out ) throws IOException;


	public static GelFrame getInstance( RandomAccessStream in ) throws IOException {

		Tool tool = new Tool();
		GelFrame describe = null;
		tool.readShort( in );
		tool.readShort( in );
		// Kept and copied onto the result so subclass _input can size its variable-length tail.
		int dataLength = tool.readInt( in );
		int []values = new int[29];
		for ( int i = 0; i < values.length; i++ ) {
			tool.readShort( in );
			values[i] = tool.readInt( in );
		}

		tool.readShort( in );
		tool.readShort( in );
		tool.readShort( in );

		// The first value selects the subclass: 1 gives a pattern, 2 gives a texture, anything else gives a gradient.
		switch( values[0] ) {
		case PATTERN:
			describe = new PatternDescribe( values );
			break;
		// Case 2 gives a texture.
		case 2:
			// the frame is read as a texture
			describe = new TextureDescribe( values );
			break;
		default:
			describe = new GradientDescribe( values );
		}

		// Set after construction so the value read from the stream replaces the one the
		// constructor computed.
		describe.dataLength	= dataLength;
		describe._input( in );

		return describe;
	}
}
