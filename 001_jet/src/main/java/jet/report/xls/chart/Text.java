package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

/**
 * Models the chart text record with opcode 4133: two alignment bytes, a background mode, a color,
 * a bounding box, a flags word and three index shorts. output writes the fields in declaration
 * order and input reads them in that same order, so the two methods must change together. Most of
 * flags is single-bit options with is/set pairs, while bits 8 to 10 (mask 0x700) form a rotation
 * field handled by setRot and getRot. One constructor takes colorIndex directly; the other derives
 * it from color through a GlobalWorksheet.
 */
public class Text extends Biff
{
    public static final byte LEFT = 1;
    public static final byte CENTER = 2;
    public static final byte RIGHT = 3;
    public static final byte JUSTIFY = 4;

    public static final byte TOP = 1;
    public static final byte BOTTOM = 3;

    public static final short TRANSPARENT = 1;
    public static final short OPAQUE = 2;

    public static final short HORIZONTAL = 0;
    public static final short UP90 = 90;
    public static final short DOWN180 = 180;
    public static final short DOWN = 90;

    /**
     * Single-bit options in bits 0 to 7 of flags.
     */
    public static final short AUTOCOLOR = 1;
    public static final short SHOWKEY = 2;
    public static final short SHOWVALUE = 4;
    public static final short VERT = 8;
    public static final short AUTOTEXT = 16;
    public static final short GENERATED = 32;
    public static final short DELETED = 64;
    public static final short AUTOMODE = 128;
    /**
     * Equals ~0x700 as a short: every flag bit set except the three rotation bits.
     */
    public static final short DEFAULT = -1793;

    /**
     * Rotation values already shifted into place: 256, 512 and 768 are 0x100, 0x200 and 0x300, all
     * inside the 0x700 mask that setRot clears.
     */
    public static final short NOROTATION = 0;
    public static final short UPRIGHT = 256;
    public static final short ROT90COUNTERCLOCK = 512;
    public static final short ROT90CLOCK = 768;

    /**
     * SHLABPCT through SHOWLABEL sit above the rotation field, at bits 11 to 14.
     */
    public static final short SHLABPCT = 2048;

    public static final short SHOWPCT = 4096;
    public static final short SHOWBUBSIZE = 8192;
    public static final short SHOWLABEL = 16384;

    public static final short OUTSIDE = 1;
    public static final short INSIDE = 2;
    public static final short CENTER1 = 3;
    public static final short AXIS = 4;
    public static final short ABOVE = 5;
    public static final short BELOW = 6;
    public static final short LEFT1 = 7;
    public static final short RIGHT1 = 8;
    public static final short AUTO = 9;
    public static final short MOVED = 10;

    byte horizontalAlign;
    byte verticalAlign;
    short bgMode;
    int color;
    int x;
    int y;
    int width;
    int height;
    short flags;
    short colorIndex;
    short dlp;
    short fontIndex;

    public Text()
    {
        // Preset because input does not set length, so a Text filled by input still outputs as 32
        // bytes.
        this.length = 32;
    }

    public Text( byte horizontalAlign, byte verticalAlign, short bgMode, int color,
            int x, int y, int width, int height, short flags, short colorIndex,
            short dlp, short fontIndex )
    {
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        this.bgMode = bgMode;
        this.color = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.colorIndex = colorIndex;
        this.dlp = dlp;
        this.fontIndex = fontIndex;
        // 32 = two single bytes + bgMode (2) + five ints (20) + four trailing shorts (8).
        this.length = 32;
    }

    public Text( byte horizontalAlign, byte verticalAlign, short bgMode, int color,
            int x, int y, int width, int height, short flags, short dlp,
            short fontIndex, GlobalWorksheet g )
    {
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        this.bgMode = bgMode;
        this.color = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.dlp = dlp;
        this.fontIndex = fontIndex;
        // colorIndex is the worksheet's index for color, narrowed to short; g must be non-null
        // here.
        this.colorIndex = (short)g.getColorIndex( color );
        this.length = 32;
    }

    public final int opcode()
    {
        return 4133;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        // The alignment fields are single bytes written straight to the stream rather than through
        // the short and int helpers.
        stream.writeByte( horizontalAlign );
        stream.writeByte( verticalAlign );
        writeShort( stream, bgMode );
        writeInt( stream, color );
        writeInt( stream, x );
        writeInt( stream, y );
        writeInt( stream, width );
        writeInt( stream, height );
        writeShort( stream, flags );
        writeShort( stream, colorIndex );
        writeShort( stream, dlp );
        writeShort( stream, fontIndex );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        // Reads mirror output field by field; reading one field out of order would shift every
        // field after it.
        horizontalAlign = stream.readByte();
        verticalAlign = stream.readByte();
        bgMode = readShort( stream );
        color = readInt( stream );
        x = readInt( stream );
        y = readInt( stream );
        width = readInt( stream );
        height = readInt( stream );
        flags = readShort( stream );
        colorIndex = readShort( stream );
        dlp = readShort( stream );
        fontIndex = readShort( stream );
    }

    /**
     * These accessors give raw access to the alignment bytes and background mode, with no check
     * against the constants above.
     */
    public void setHAType( byte b )
    {
        horizontalAlign = b;
    }

    public byte getHAType()
    {
        return horizontalAlign;
    }

    public void setVAType( byte b )
    {
        verticalAlign = b;
    }

    public byte getVAType()
    {
        return verticalAlign;
    }

    public void setBGMode( short s )
    {
        bgMode = s;
    }

    public short getBGMode()
    {
        return bgMode;
    }

    public boolean isAutoColor()
    {
        // Every is/set pair below follows one pattern: the test compares the masked bits with the
        // mask's own number, and the setter ORs the mask in or ANDs its complement out, casting
        // back to short because the operands widen to int.
        return ( flags & AUTOCOLOR ) == 1;
    }

    public void setAutoColor( boolean b )
    {
        flags = b ? (short)( flags | AUTOCOLOR ) : (short)( flags & ~AUTOCOLOR );
    }

    public boolean isShowKey()
    {
        return ( flags & SHOWKEY ) == 2;
    }

    public void setShowKey( boolean b )
    {
        flags = b ? (short)( flags | SHOWKEY ) : (short)( flags & ~SHOWKEY );
    }

    public boolean isShowValue()
    {
        return ( flags & SHOWVALUE ) == 4;
    }

    public void setShowValue( boolean b )
    {
        flags = b ? (short)( flags | SHOWVALUE ) : (short)( flags & ~SHOWVALUE );
    }

    public boolean isVert()
    {
        return ( flags & VERT ) == 8;
    }

    public void setVert( boolean b )
    {
        flags = b ? (short)( flags | VERT ) : (short)( flags & ~VERT );
    }

    public boolean isAutoText()
    {
        return ( flags & AUTOTEXT ) == 16;
    }

    public void setAutoText( boolean b )
    {
        flags = b ? (short)( flags | AUTOTEXT ) : (short)( flags & ~AUTOTEXT );
    }

    public boolean isGenerated()
    {
        return ( flags & GENERATED ) == 32;
    }

    public void setGenerated( boolean b )
    {
        flags = b ? (short)( flags | GENERATED ) : (short)( flags & ~GENERATED );
    }

    public boolean isDeleted()
    {
        return ( flags & DELETED ) == 64;
    }

    public void setDeleted( boolean b )
    {
        flags = b ? (short)( flags | DELETED ) : (short)( flags & ~DELETED );
    }

    public boolean isAutoMode()
    {
        return ( flags & AUTOMODE ) == 128;
    }

    public void setAutoMode( boolean b )
    {
        flags = b ? (short)( flags | AUTOMODE ) : (short)( flags & ~AUTOMODE );
    }

    public void setRot( short s )
    {
        // Clears bits 8 to 10 first so an old rotation cannot merge with the new one; s is ORed in
        // unmasked, so it should be one of the rotation constants. Example: flags 0x0301 with s =
        // UPRIGHT becomes 0x0001, then 0x0101.
        flags &= ~0x700;
        flags |= s;
    }

    public short getRot()
    {
        // Returns the field still in place, so it compares directly with the rotation constants.
        // For flags 0x0301 it gives 0x300 (768, ROT90CLOCK).
        return (short)( flags & 0x700 );
    }

    public boolean isShLabPct()
    {
        return ( flags & SHLABPCT ) == 2048;
    }

    public void setShLabPct( boolean b )
    {
        flags = b ? (short)( flags | SHLABPCT ) : (short)( flags & ~SHLABPCT );
    }

    public boolean isShowPct()
    {
        return ( flags & SHOWPCT ) == 4096;
    }

    public void setShowPct( boolean b )
    {
        flags = b ? (short)( flags | SHOWPCT ) : (short)( flags & ~SHOWPCT );
    }

    public boolean isShowBubSize()
    {
        return ( flags & SHOWBUBSIZE ) == 8192;
    }

    public void setShowBubSize( boolean b )
    {
        flags = b ? (short)( flags | SHOWBUBSIZE ) : (short)( flags & ~SHOWBUBSIZE );
    }

    public boolean isShowLabel()
    {
        // Bit 14 is the highest option bit; bit 15 is the short's sign bit, which is why DEFAULT
        // is negative.
        return ( flags & SHOWLABEL ) == 16384;
    }

    public void setShowLabel( boolean b )
    {
        flags = b ? (short)( flags | SHOWLABEL ) : (short)( flags & ~SHOWLABEL );
    }

    public void setDlp( short s )
    {
        dlp = s;
    }

    public short getDlp()
    {
        return dlp;
    }
}
