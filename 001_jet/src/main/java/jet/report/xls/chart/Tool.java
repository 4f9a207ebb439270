/*
 * Re-exposes Biff's readInt and readShort as public methods that simply call the superclass, with
 * an opcode of 0.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

class Tool
    extends Biff
{

  public int readInt(RandomAccessStream in)
      throws IOException
  {
    return super.readInt(in);
  }

  public short readShort(RandomAccessStream in)
      throws IOException
  {
    return super.readShort(in);
  }

  public int opcode()
  {
    return 0;
  }

}
