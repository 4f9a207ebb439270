package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Holds a single index short for the record with opcode 4197, which output writes and input reads.
 * Length 2 comes only from the value constructor.
 */
public class SiIndex extends Biff
{
    short index;

    public SiIndex() {}

    public SiIndex( short index )
    {
        this.index = index;
        this.length = 2;
    }

    public final int opcode()
    {
        return 4197;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, index );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        index = readShort( stream );
    }
}
