/*
 * Holds the three shorts of the record with opcode 4121 (angle, donutRatio and flags). output
 * writes them after super.output, and input reads them back in the same order. Two bits of flags
 * have boolean accessors.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Pie extends Biff
{
    public static final short HASSHADOW = 1;
    public static final short SHOWLDRLINES = 2;

    short angle;
    short donutRatio;
    short flags;

    public Pie() {}

    public Pie( short angle, short donutRatio, short flags )
    {
        this.angle = angle;
        this.donutRatio = donutRatio;
        this.flags = flags;
        // Six bytes, two for each of the shorts that output writes after super.output.
        this.length = 6;
    }

    public final int opcode()
    {
        return 4121;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, angle );
        writeShort( stream, donutRatio );
        writeShort( stream, flags );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        angle = readShort( stream );
        donutRatio = readShort( stream );
        flags = readShort( stream );
    }

    public boolean isHasShadow()
    {
        // Compares the masked bit with its own number, so this literal must change if HASSHADOW
        // ever does.
        return ( flags & HASSHADOW ) == 1;
    }

    public void setHasShadow( boolean b )
    {
        // Changes only bit 1 and keeps the rest of flags. The cast is needed because the bitwise
        // result is an int.
        flags = b ? (short)( flags | HASSHADOW ) : (short)( flags & ~HASSHADOW );
    }

    public boolean isShowLdrLines()
    {
        return ( flags & SHOWLDRLINES ) == 2;
    }

    public void setShowLdrLines( boolean b )
    {
        flags = b ? (short)( flags | SHOWLDRLINES ) : (short)( flags & ~SHOWLDRLINES );
    }
}
