/*
 * GelFrame subtype that appends a pattern block after the common part: two fixed ints, 17 pattern
 * bytes, twelve fixed ints, an eight-entry color table and a UTF-16LE name. getInstance builds it
 * from the values already read, sets dataLength, then calls _input for the rest.
 */
package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public
class PatternDescribe extends GelFrame {

	static int [] patternData = new int[] { 0x28, 0x08, 0x08, 0x00010001, 0x00,
		0x20, 0x0b89, 0x0b89, 0x02, 0x02, 0xffffff, 0x00 };

	private byte[] patternBytes = new byte[17];
	private int[] colorTable = new int[8];
	private byte[] nameBytes;

	PatternDescribe( int[] gv ) {
		gradientValues	= gv;
	}

	public PatternDescribe( int[] gradientValues, byte[] patternBytes,
		int[] colorTable, String name ) {

		this.gradientValues	= gradientValues;
		this.patternBytes	= patternBytes;
		this.colorTable		= colorTable;

		// This local shadows the inherited length field, so the total below is assigned through
		// this.length.
		int length          = name.length();
		char charArray[]    = new char[length];
		name.getChars( 0, length, charArray, 0 );

		// UTF-16LE name, followed by a terminating zero character
		nameBytes = new byte[length * 2 + 2];
		int j = 0;
		for ( int i = 0; i < length; i++ ) {
			nameBytes[j++] = (byte)charArray[i];
			nameBytes[j++] = (byte)(charArray[i] >> 8);
		}

		// With 29 values, 17 pattern bytes, 12 fixed ints and 8 colors, the fixed part is 180 + 8
		// + 17 + 80 = 285, the amount _input subtracts. A two-letter name adds 6 bytes, giving 291
		// and a length of 299.
		dataLength = gradientValues.length * 6 + 6 + 8 + patternBytes.length +
			( patternData.length + colorTable.length ) * 4 + nameBytes.length;
		this.length = dataLength + 8;

	}

	int _output( RandomAccessStream out ) throws IOException {

		writeInt( out, 0xf01f7a80 );
		writeInt( out, 0x61 );
		out.writeByteArray( patternBytes );
		for ( int i = 0; i < patternData.length; i++ )
			writeInt( out, patternData[i] );
		for ( int i = 0; i < colorTable.length; i++ )
			writeInt( out, colorTable[i] );
		out.writeByteArray( nameBytes );

		return 0;
	}

	void _input( RandomAccessStream inData ) throws IOException {

		readInt( inData );
		readInt( inData );

		patternBytes	= inData.readByteArray( 17 );

		// These ints are skipped rather than stored, because _output writes the static table each
		// time.
		for ( int i = 0; i < 12; i++)
			readInt( inData );

		for ( int i = 0; i < colorTable.length; i++ )
			colorTable[i] = readInt( inData );

		// the name fills the rest of the record, whose size is a 16-bit field
		int nameLength = dataLength - 285;
		if ( nameLength < 0 || nameLength > 0xFFFF )
			throw new IOException( "Invalid pattern name length: " + nameLength );

		nameBytes = inData.readByteArray( nameLength );
	}

}
