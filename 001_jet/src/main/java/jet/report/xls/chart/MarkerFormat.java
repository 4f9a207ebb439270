package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

/**
*   Format of the marker of the current series
*
*      Offset      Size        Contents
*      -------------------------------------------------------------------------------------
*      00H            4        Marker color in RGB values, cf. rgbValues in the general special records
*      04H            4        Marker fill color in RGB values, cf. rgbValues in the general special records
*      08H            2        Marker type, see chart
*      0AH            2        Auto color flags
*      0CH            2        Marker color index in palette index, cf. index to color in Biff
*      0EH            2        Marker fill color in palette index, cf. same rec.
*      10H            4        Series color in RGB value, cf. rgbValues in the general special records
*
*/


public
class MarkerFormat extends Biff {

	/**
	 * Marker shape values go in markerType; the AUTOCOLOR, NOBACK and NOFORE bits go in the
	 * separate flags word.
	 */
	public static final short NONE				= 0x0;
	public static final short SQUARE	  		= 0x1;
	public static final short DIAMOND    		= 0x2;
	public static final short TRIANGLE   		= 0x3;
	public static final short X		      		= 0x4;
	public static final short STAR		   		= 0x5;
	public static final short DOWJONES	 		= 0x6;
	public static final short DEVIATION 		= 0x7;
	public static final short CIRCLE      		= 0x8;
	public static final short PLUSSIGN   		= 0x9;

	public static final short AUTOCOLOR  		= 0x1;
	public static final short NOBACK     		= 0x10;
	public static final short NOFORE	    	= 0x20;

	int markerColor;
	int fillColor;
	short markerType;
	short flags;
	short markerColorIndex;
	short fillColorIndex;
	int seriesColor;

	public MarkerFormat() {}

	/**
	 * The parameter names do not match the fields: manualColor becomes markerColor, markerColor
	 * becomes fillColor, and the index parameters follow the same shift.
	 */
	public MarkerFormat ( int manualColor, int markerColor, short markerType,
		short flags, short manualColorIndex, short markerColorIndex,
		int seriesColor ) {
		this.markerColor= manualColor;
		this.fillColor  = markerColor;
		this.markerType = markerType;
		this.flags      = flags;
		this.markerColorIndex = manualColorIndex;
		this.fillColorIndex   = markerColorIndex;
		this.seriesColor      = seriesColor;

		// Three 4-byte colors plus four 2-byte words: 12 + 8 = 20 bytes.
		length			= 20;
	}

	public MarkerFormat (  int manualColor, int markerColor, short markerType,
		short aflags, int seriesColor, GlobalWorksheet sheet ) {
		this.markerColor= manualColor;
		this.fillColor  = markerColor;
		this.markerType = markerType;
		this.flags      = aflags;
		// Each palette index is derived from its RGB value, so the index and RGB fields for one
		// color agree.
		this.markerColorIndex = (short)sheet.getColorIndex( manualColor );
		this.fillColorIndex   = (short)sheet.getColorIndex( markerColor );
		this.seriesColor      = seriesColor;

		length			= 20;
	}


	public final int opcode () {
		return 0x1009;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		// The order matches the layout: two RGB ints, four shorts, then the series color int.
		writeInt ( out, markerColor );
		writeInt ( out, fillColor );
		writeShort ( out, markerType );
		writeShort ( out, flags );
		writeShort ( out, markerColorIndex );
		writeShort ( out, fillColorIndex );
		writeInt ( out, seriesColor );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {

		markerColor		= readInt ( in );
		fillColor		= readInt ( in );
		markerType		= readShort ( in );
		flags			= readShort ( in );
		markerColorIndex	= readShort ( in );
		fillColorIndex	= readShort ( in );
		seriesColor		= readInt ( in );
	}

	/**
	 * Takes a byte but stores a short, so callers cannot set a type above 127.
	 */
	public void setType( byte t ) {
		markerType		= (short)t;
	}

	public short getType() {
		return markerType;
	}

	public boolean isAutoColor() {
		return ( flags & AUTOCOLOR ) == AUTOCOLOR;
	}

	public void setAutoColor ( boolean f ) {
		// The cast is needed because bitwise operations on shorts produce an int.
		flags = (short)(( f ) ? ( flags | AUTOCOLOR ) : ( flags & ~AUTOCOLOR ));
	}

	public boolean isNoback() {
		return ( flags & NOBACK ) == NOBACK;
	}

	public void setNoback ( boolean f ) {
		flags = (short)(( f ) ? ( flags | NOBACK ) : ( flags & ~NOBACK ));
	}

	public boolean isNofore() {
		return ( flags & NOFORE ) == NOFORE;
	}

	public void setNofore ( boolean f ) {
		flags = (short)(( f ) ? ( flags | NOFORE ) : ( flags & ~NOFORE ));
	}
}
