package jet.report.xls.chart;

import jet.report.xls.Biff;

/**
 * A record with opcode 4149 that declares no fields of its own to write or read.
 */
public class PlotArea extends Biff
{
    public PlotArea() {}

    public final int opcode()
    {
        return 4149;
    }
}
