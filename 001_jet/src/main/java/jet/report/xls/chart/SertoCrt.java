package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Carries one chartId short for the record with opcode 4165. The value constructor sets length 2,
 * and input reads the id back without changing length.
 */
public class SertoCrt extends Biff
{
    short chartId;

    public SertoCrt() {}

    public SertoCrt( short chartId )
    {
        this.chartId = chartId;
        this.length = 2;
    }

    public final int opcode()
    {
        return 4165;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, chartId );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        chartId = readShort( stream );
    }
}
