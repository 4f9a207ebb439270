package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Carries one flags short for the record with opcode 4159. output and input move it, and only the
 * HASSHADOW bit (2) has accessors.
 */
public class Surface extends Biff
{
    public static final short FILLSURFACE = 1;
    public static final short HASSHADOW = 2;

    short flags;

    public Surface() {}

    public Surface( short flags )
    {
        this.flags = flags;
        this.length = 2;
    }

    public final int opcode()
    {
        return 4159;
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

    public boolean isHasShadow()
    {
        return ( flags & HASSHADOW ) == 2;
    }

    public void setHasShadow( boolean b )
    {
        // Only bit 2 changes, so bit 1 (FILLSURFACE), which has no accessor, keeps whatever the
        // constructor or input gave it.
        flags = b ? (short)( flags | HASSHADOW ) : (short)( flags & ~HASSHADOW );
    }
}
