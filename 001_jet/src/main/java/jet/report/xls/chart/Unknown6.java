/*
 * Wraps another chart record. output writes this record's header, the int recordId and then the
 * wrapped record's own output. input picks a record class from a short id and lets that record
 * parse the rest.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown6
    extends Biff
{

  int recordId = 0x851;
  Biff content;

  public Unknown6()
  {
  }

  public Unknown6(Biff content)
  {
    this.content = content;
    // 4 extra bytes for the recordId int written before the wrapped record.
    length = content.getLength() + 4;
  }

  public final int opcode()
  {

    return 0x851;
  }

  public int output(RandomAccessStream out)
      throws IOException
  {
    super.output(out);
    writeInt(out, recordId);
    content.output(out);
    // Equals length + 4, matching the value set in the constructor.
    return content.getLength() + 8;
  }

  public void input(RandomAccessStream in)
      throws IOException
  {
    readInt(in);
    short id = readShort(in);
    // Ids other than these six leave content unchanged.
    switch (id)
    {
      case 0x1025:
        content = new Text();
        break;
      case 0x1027:
        content = new ObjectLink();
        break;
      case 0x1033:
        content = new Begin();
        break;
      case 0x1034:
        content = new End();
        break;
      case 0x104F:
        content = new Pos();
        break;
      case 0x1051:
        content = new Ai();
        break;
    }
    // This short is skipped; the chosen record's input starts right after it.
    readShort(in);
    content.input(in);
  }

}
