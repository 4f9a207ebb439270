package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Moves the single flags short of the record with opcode 4158 to and from the stream. It offers
 * is/set pairs for bit 1 (AXISLABEL) and bit 2 (HASSHADOW).
 */
public class Radar extends Biff
{
    public static final short AXISLABEL = 1;
    public static final short HASSHADOW = 2;

    short flags;

    public Radar() {}

    public Radar( short flags )
    {
        this.flags = flags;
        this.length = 2;
    }

    public final int opcode()
    {
        return 4158;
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

    public boolean isAxisLabel()
    {
        return ( flags & AXISLABEL ) == 1;
    }

    public void setAxisLabel( boolean b )
    {
        flags = b ? (short)( flags | AXISLABEL ) : (short)( flags & ~AXISLABEL );
    }

    public boolean isHasShadow()
    {
        // With flags 3, flags & 2 is 2, so this returns true; the literal must match HASSHADOW.
        return ( flags & HASSHADOW ) == 2;
    }

    public void setHasShadow( boolean b )
    {
        // Only bit 2 changes, so AXISLABEL and any other bits from the constructor or input are
        // kept.
        flags = b ? (short)( flags | HASSHADOW ) : (short)( flags & ~HASSHADOW );
    }
}
