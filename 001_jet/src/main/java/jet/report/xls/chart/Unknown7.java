/*
 * Stores a fixed 12-byte payload under opcode 0x854, writing and reading exactly 12 bytes after
 * the record header.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown7
    extends Biff
{

  byte[] payload = new byte[12];

  public Unknown7()
  {
  }

  public Unknown7(byte[] payload)
  {
    // The array is kept by reference, so input overwrites the caller's bytes in place; output
    // needs at least 12 entries.
    this.payload = payload;
    length = 12;
  }

  public final int opcode()
  {

    return 0x854;
  }

  public int output(RandomAccessStream out)
      throws IOException
  {
    super.output(out);
    for (int i = 0; i < 12; i++)
    {
      out.writeByte(payload[i]);
    }
    return length + 4;
  }

  public void input(RandomAccessStream in)
      throws IOException
  {
    for (int i = 0; i < 12; i++)
    {
      payload[i] = in.readByte();
    }
  }

}
