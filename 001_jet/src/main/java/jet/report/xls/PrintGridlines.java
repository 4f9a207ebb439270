/*
 * Record with opcode 43 carrying a single short, gridlines. input reads it, and output writes it
 * after the base record output, using the fixed length of 2.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class PrintGridlines extends Biff
{
  public PrintGridlines() { length = 2; }


  public final int opcode()     { return 43; }


  public int output(RandomAccessStream ra_) throws IOException
  {
    super.output(ra_);

    writeShort(ra_, gridlines);

    return length + 4;
  }


  public void input(RandomAccessStream ra_) throws IOException
  {
    gridlines = readShort(ra_);
  }


  short gridlines;
}
