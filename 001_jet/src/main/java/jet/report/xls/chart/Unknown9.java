/*
 * Stores a fixed 16-byte payload under opcode 0x857, writing and reading exactly 16 bytes after
 * the record header.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown9
    extends Biff
{

  byte[] payload = new byte[16];

  public Unknown9()
  {
  }

  public Unknown9(byte[] payload)
  {
    // The array is kept by reference, so input overwrites the caller's bytes in place; output
    // needs at least 16 entries.
    this.payload = payload;
    length = 16;
  }

  public final int opcode()
  {

    return 0x857;
  }

  public int output(RandomAccessStream out)
      throws IOException
  {
    super.output(out);
    for (int i = 0; i < 16; i++)
    {
      out.writeByte(payload[i]);
    }
    return length + 4;
  }

  public void input(RandomAccessStream in)
      throws IOException
  {
    for (int i = 0; i < 16; i++)
    {
      payload[i] = in.readByte();
    }
  }

}
