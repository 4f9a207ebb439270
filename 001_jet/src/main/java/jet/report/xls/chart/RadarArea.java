package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Record with opcode 4160 whose whole payload is one flags short. output and input move that
 * short, and the accessor pair reads and toggles its bit 1.
 */
public class RadarArea extends Biff
{
    public static final short AXISLABEL = 1;

    short flags;

    public RadarArea() {}

    public RadarArea( short flags )
    {
        this.flags = flags;
        this.length = 2;
    }

    public final int opcode()
    {
        return 4160;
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
        // Setting or clearing bit 1 leaves every other bit of flags as it was read or constructed.
        flags = b ? (short)( flags | AXISLABEL ) : (short)( flags & ~AXISLABEL );
    }
}
