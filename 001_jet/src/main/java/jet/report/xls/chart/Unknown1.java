/*
 * Carries a single short under opcode 0x105F: output writes the record header and then value, and
 * input reads value back.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown1
    extends Biff
{

  short value;

  /**
   * Leaves length at 0; only the value constructor sets it to 2.
   */
  public Unknown1()
  {
  }

  public Unknown1(short value)
  {
    length = 2;
    this.value = value;
  }

  public final int opcode()
  {

    return 0x105F;
  }

  public int output(RandomAccessStream out)
      throws IOException
  {
    super.output(out);
    writeShort(out, value);
    return length + 4;
  }

  public void input(RandomAccessStream in)
      throws IOException
  {
    value = readShort(in);
  }

}
