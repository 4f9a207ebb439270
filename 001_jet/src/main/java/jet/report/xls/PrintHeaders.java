/*
 * Record with opcode 42 carrying a single short, headers. input reads it, and output writes it
 * after the base record output, using the fixed length of 2.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class PrintHeaders extends Biff
{
  public PrintHeaders() { length = 2; }


  public final int opcode()     { return 42; }


  public int output(RandomAccessStream ra_) throws IOException
  {
    super.output(ra_);

    writeShort(ra_, headers);

    return length + 4;
  }


  public void input(RandomAccessStream ra_) throws IOException
  {
    headers = readShort(ra_);
  }


  short headers;
}
