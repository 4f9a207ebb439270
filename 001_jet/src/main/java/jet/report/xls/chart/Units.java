/*
 * Writes a 2-byte chart record with opcode 0x1001 after super.output; input reads that short and
 * discards it.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Units record; its value is always written as 0.
 */
public class Units extends Biff
{

  public Units(){
      length = 2;
  }

  public final int opcode()
  {
    return 0x1001;
  }

  public int output(RandomAccessStream out)
      throws IOException
  {
    super.output(out);
    writeShort(out, (short)0);
    // 2 body bytes plus the 4-byte header, so 6.
    return length + 4;
  }

  public void input(RandomAccessStream in)
      throws IOException
  {
    readShort(in);
  }

}
