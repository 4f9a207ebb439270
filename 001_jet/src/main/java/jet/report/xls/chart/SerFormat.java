package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Holds the series format flags short for the record with opcode 4189 and moves it to and from the
 * stream. Each of its three bits, 1, 2 and 4, has an is/set pair that tests or updates that bit
 * alone.
 */
public class SerFormat extends Biff
{
    public static final short SMOOTHEDLINE = 1;
    public static final short BUBBLES3D = 2;
    public static final short SHADOW = 4;

    short flags;

    public SerFormat()
    {
        // Preset so that a SerFormat filled only by input still outputs with length 2.
        this.length = 2;
    }

    public SerFormat( short flags )
    {
        this.flags = flags;
        this.length = 2;
    }

    public final int opcode()
    {
        return 4189;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, flags );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        flags = readShort( stream );
    }

    public boolean isSmoothedLine()
    {
        return ( flags & SMOOTHEDLINE ) == 1;
    }

    public void setSmoothedLine( boolean b )
    {
        flags = b ? (short)( flags | SMOOTHEDLINE ) : (short)( flags & ~SMOOTHEDLINE );
    }

    public boolean isBubble3D()
    {
        // With flags 6 (BUBBLES3D plus SHADOW), flags & 2 is 2, so this returns true and
        // isSmoothedLine returns false.
        return ( flags & BUBBLES3D ) == 2;
    }

    public void setBubble3D( boolean b )
    {
        flags = b ? (short)( flags | BUBBLES3D ) : (short)( flags & ~BUBBLES3D );
    }

    public boolean isShadow()
    {
        return ( flags & SHADOW ) == 4;
    }

    public void setShadow( boolean b )
    {
        // The cast back to short is required because the bitwise expression is evaluated as an
        // int.
        flags = b ? (short)( flags | SHADOW ) : (short)( flags & ~SHADOW );
    }
}
