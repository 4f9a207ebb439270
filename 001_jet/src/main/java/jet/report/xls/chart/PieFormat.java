/*
 * Writes and reads a single format short for the record with opcode 4107. Length 2 is set only by
 * the value constructor, and input reads the value without touching length.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class PieFormat extends Biff
{
    short format;

    public PieFormat() {}

    public PieFormat( short format )
    {
        this.format = format;
        this.length = 2;
    }

    public final int opcode()
    {
        return 4107;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, format );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        format = readShort( stream );
    }
}
