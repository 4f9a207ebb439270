package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*      This record specifies the position of the legend in the chart and several parameters of the legend
*
*      Offset      Size        Contents
*      -------------------------------------------------------------------------------------
*      00H            4        X position of the legend in chart units (1/ 4000 of chart width)
*      04H            4        *Y position of the legend in chart units (1/ 4000 of chart height)
*      08H            2        Unused
*      0AH            4        Size of the legend in chart units (1/ 4000 of chart width/ height)
*                              If AutoPosition=1, IcvText specifies the color index
*                              Legend background color, cf. note below.
*      0EH            1        0= Bottom, 1=Corner, 2=Top, 3=Right, 4=Left, 7=No docking
*      0FH            1        0 = Close, 1 = Medium, 2 = Open
*      10H            1        Bit Mask Contents
*                               0  01H  0 =set dwHeight/dwWidth from text dimensions,
*                                       1 =use dwHeight/dwWidth unchanged and autoTextFlags bits
*                               1  02H  1 =Auto-generated legend
*                               2  04H  1 =Automatic X position
*                               3  08H  1 =Automatic Y position
*                               4  10H  1 =Stacked vertically, else horizontal
*      11H            1        Must be 40H--47FH
*/

public
class Legend extends Biff {
	/**
	 * Docking values for the type byte, written at offset 10H.
	 */
	public static final byte BOTTOM	= 0x0;
	public static final byte CORNER	= 0x1;
	public static final byte TOP	= 0x2;
	public static final byte RIGHT	= 0x3;
	public static final byte LEFT	= 0x4;
	public static final byte NODOCK	= 0x7;

	/**
	 * Spacing values; the full constructor always sets MEDIUM, and there is no setter for spacing.
	 */
	public static final byte CLOSE	= 0x0;
	public static final byte MEDIUM	= 0x1;
	public static final byte OPEN	= 0x2;

	/**
	 * Bits of the flags word; each has a getter and a setter that leave the other bits untouched.
	 */
	public static final short AUTOPOSITION	= 0x1;
	public static final short AUTOSERIES 	= 0x2;
	public static final short AUTOPOSX 		= 0x4;
	public static final short AUTOPOSY 		= 0x8;
	public static final short VERT 			= 0x10;

	int x;
	int y;
	int legendIndex;
	int height;
	byte type;
	byte spacing;
	short flags;

	public Legend() {}

	/**
	 * Payload is 4 ints, 2 bytes and 1 short: 16 + 2 + 2 = 20 bytes.
	 */
	public Legend ( int x, int y, int index, int height, byte t,
		short aflags ) {
		this.x			= x;
		this.y			= y;
		legendIndex		= index;
		this.height		= height;
		this.type		= t;
		// Spacing is not a constructor parameter; every object built here uses medium spacing.
		spacing			= 1;
		flags			= aflags;

		length			= 20;
	}

	public final int opcode () {
		return 0x1015;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeInt ( out, x );
		writeInt ( out, y );
		writeInt ( out, legendIndex );
		writeInt ( out, height );
		// Single bytes go straight to the stream, since writeShort and writeInt cover only 2- and
		// 4-byte fields.
		out.writeByte ( type );
		out.writeByte ( spacing );
		writeShort ( out, flags );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {

		x				= readInt ( in );
		y				= readInt ( in );
		legendIndex		= readInt ( in );
		height			= readInt ( in );
		// readByte is narrowed to byte to match the field; bytes above 7FH become negative.
		type			= in.readByte ();
		spacing			= in.readByte ();
		flags			= readShort ( in );
	}

	public void setType( byte t ) {
		type		= t;
	}

	public byte getType() {
		return type;
	}

	public boolean isAutoPosition() {
		return ( flags & AUTOPOSITION ) == AUTOPOSITION;
	}

	public void setAutoPosition ( boolean f ) {
		// The cast is needed because the ternary expression is promoted to int.
		flags = (short)(( f ) ? ( flags | AUTOPOSITION ) : ( flags & ~AUTOPOSITION ));
	}

	public boolean isAutoSeries() {
		return ( flags & AUTOSERIES ) == AUTOSERIES;
	}

	public void setAutoSeries ( boolean f ) {
		flags = (short)(( f ) ? ( flags | AUTOSERIES ) : ( flags & ~AUTOSERIES ));
	}

	public boolean isAutoPosX() {
		return ( flags & AUTOPOSX ) == AUTOPOSX;
	}

	public void setAutoPosX ( boolean f ) {
		flags = (short)(( f ) ? ( flags | AUTOPOSX ) : ( flags & ~AUTOPOSX ));
	}

	public boolean isAutoPosY() {
		return ( flags & AUTOPOSY ) == AUTOPOSY;
	}

	public void setAutoPosY ( boolean f ) {
		flags = (short)(( f ) ? ( flags | AUTOPOSY ) : ( flags & ~AUTOPOSY ));
	}

	public boolean isVert() {
		return ( flags & VERT ) == VERT;
	}

	public void setVert( boolean f ) {
		flags = (short)(( f ) ? ( flags | VERT ) : ( flags & ~VERT ));
	}
}
