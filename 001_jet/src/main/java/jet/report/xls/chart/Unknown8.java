/*
 * Stores a fixed 6-byte payload under opcode 0x855, writing and reading exactly 6 bytes after the
 * record header.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown8
    extends Biff
{

  byte[] payload = new byte[6];

  public Unknown8()
  {
  }

  public Unknown8(byte[] payload)
  {
    // The array is kept by reference, so input overwrites the caller's bytes in place; output
    // needs at least 6 entries.
    this.payload = payload;
    length = 6;
  }

  public final int opcode()
  {

    return 0x855;
  }

  public int output(RandomAccessStream out)
      throws IOException
  {
    super.output(out);
    for (int i = 0; i < 6; i++)
    {
      out.writeByte(payload[i]);
    }
    return length + 4;
  }

  public void input(RandomAccessStream in)
      throws IOException
  {
    for (int i = 0; i < 6; i++)
    {
      payload[i] = in.readByte();
    }
  }

}
