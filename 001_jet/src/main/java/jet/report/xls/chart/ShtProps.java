package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Stores two shorts, flags and options, for the record with opcode 4164, written and read in that
 * order. Five bits of flags (1, 2, 4, 8, 16) have read-only boolean tests. There are no setters,
 * so flags changes only through the constructor or input.
 */
public class ShtProps extends Biff
{
    public static final short NOTPLOTTED = 0;
    public static final short ZERO = 1;
    public static final short INERPOLATED = 2;
    public static final short MANSERALLOC = 1;
    public static final short PLOTVISONLY = 2;
    public static final short NOTSIZEWITH = 4;
    public static final short MANPLOTAREA = 8;
    public static final short ALWAYSAUTOPLOTAREA = 16;

    short flags;
    short options;

    public ShtProps() {}

    public ShtProps( short flags, short options )
    {
        this.flags = flags;
        this.options = options;
        this.length = 4;
    }

    public final int opcode()
    {
        return 4164;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, flags );
        writeShort( stream, options );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        flags = readShort( stream );
        options = readShort( stream );
    }

    public boolean isManSerAlloc()
    {
        // Each test compares the masked bit with the mask's own number, so the literal must track
        // the constant.
        return ( flags & MANSERALLOC ) == 1;
    }

    public boolean isPlotVisOnly()
    {
        return ( flags & PLOTVISONLY ) == 2;
    }

    public boolean isNotSizeWith()
    {
        return ( flags & NOTSIZEWITH ) == 4;
    }

    public boolean isManPlotArea()
    {
        return ( flags & MANPLOTAREA ) == 8;
    }

    public boolean isAlwaysAuto()
    {
        // With flags 24, both this test and isManPlotArea are true, since 24 is 16 + 8.
        return ( flags & ALWAYSAUTOPLOTAREA ) == 16;
    }
}
