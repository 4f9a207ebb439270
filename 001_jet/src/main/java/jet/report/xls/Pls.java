/*
 * Record with opcode 77 holding a 2-byte operatingEnv, followed by the raw bytes of structure.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Pls extends Biff
{
  public final int opcode() { return 77; }


  public void setOpratingEnv(short x_) { operatingEnv = x_; }


  public short getOpratingEnv() { return operatingEnv; }


  public void setStructure(String x_) { structure = x_.getBytes(); }


  public String getStructure() { return new String(structure); }


  public int output(RandomAccessStream ra_) throws IOException
  {
    super.output(ra_);

    writeShort(ra_, operatingEnv);

    if (structure.length != 0) for (int i = 0; i < structure.length; i++) ra_.writeByte(structure[i]);

    return length + 4;
  }


  public int getLength()
  {
    // Sets length, which output returns plus 4, so this must run before output. A 10-byte
    // structure gives a length of 12 and 16 in all.
    length = 2 + (structure.length == 0 ? 0 : structure.length);

    return length + 4;
  }


  short operatingEnv;


  byte[] structure;
}
