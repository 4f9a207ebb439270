/*
 * Stores a fixed 10-byte payload under opcode 0x856, writing and reading exactly 10 bytes after
 * the record header.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown5
    extends Biff
{

  byte[] payload = new byte[10];

  public Unknown5()
  {
  }

  public Unknown5(byte[] payload)
  {
    // The array is kept by reference, so input overwrites the caller's bytes in place; output
    // needs at least 10 entries.
    this.payload = payload;
    length = 10;
  }

  public final int opcode()
  {

    return 0x856;
  }

  public int output(RandomAccessStream out)
      throws IOException
  {
    super.output(out);
    for (int i = 0; i < 10; i++)
    {
      out.writeByte(payload[i]);
    }
    return length + 4;
  }

  public void input(RandomAccessStream in)
      throws IOException
  {
    for (int i = 0; i < 10; i++)
    {
      payload[i] = in.readByte();
    }
  }

}
