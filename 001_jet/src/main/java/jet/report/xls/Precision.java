/*
 * Record with opcode 14 whose fixed 2-byte body is the value short; the constructor presets length
 * to 2 to match.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Precision extends Biff
{
  public Precision()  { length = 2; }


  public final int opcode() { return 14; }


  public int output(RandomAccessStream ra_) throws IOException
  {
    super.output(ra_);

    writeShort(ra_, value);

    return length + 4;
  }


  short value;
}
