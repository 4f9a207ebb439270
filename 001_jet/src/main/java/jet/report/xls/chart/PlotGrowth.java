package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Carries horizontal and vertical as two ints, which output writes and input reads in that order
 * after the shared record handling.
 */
public class PlotGrowth extends Biff
{
    int horizontal;
    int vertical;

    public PlotGrowth() {}

    public PlotGrowth( int horizontal, int vertical )
    {
        this.horizontal = horizontal;
        this.vertical = vertical;
        // Eight bytes, four for each int.
        this.length = 8;
    }

    public final int opcode()
    {
        return 4196;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeInt( stream, horizontal );
        writeInt( stream, vertical );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        horizontal = readInt( stream );
        vertical = readInt( stream );
    }
}
