/*
 * Holds one variable-length picture record body: a fixed run of 16-bit values, optionally followed
 * by a name stored as 16-bit characters. It reads and writes that body through Biff's short and
 * int helpers. The stored size counts only the body, so getSize and write add 6 for the leading
 * options short and size int.
 */
package jet.report.xls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.RandomAccessStream;

public class PicPath
{
  public PicPath()  {}


  public PicPath(short[] data_)
  {
    data = data_;

    options = -4085;

    // Body length in bytes, at two per short; a 30-element array gives 60.
    size = (short) (data.length * 2);
  }


  public PicPath(short[] data_, String name_)
  {
    options = -4085;

    data = data_;

    int namelen = name_ == null ? 0 : name_.length();

    if (name_ != null)
    {
      name = new char[namelen];

      name_.getChars(0, namelen, name, 0);

      // Writes the name's byte length, including its 2-byte zero terminator, into slot 4 of the
      // caller's array, which data also refers to. For the name "ab" that slot becomes 6, and size
      // becomes the data bytes plus 6.
      data_[4] = (short) (namelen*2+2);
    }

    size = data_.length * 2 + (name_ == null ? 0 : (namelen*2+2));
  }


  int getSize() { return size + 6; }


  int write(RandomAccessStream ra_, Biff biff_) throws IOException
  {
    biff_.writeShort(ra_, options);
    biff_.writeInt(ra_, size);

    for (int i = 0; i < data.length; i++) biff_.writeShort(ra_, data[i]);

    if (name != null)
    {
      byte[] b = new byte[name.length * 2];

      int cur = 0;

      for (int i = 0; i < name.length; i++)
      {
        // Each char is written low byte first, then high byte.
        b[cur++] = (byte)name[i];

        b[cur++] = (byte) (name[i] >> 8);
      }

      ra_.writeByteArray(b);

      biff_.writeShort(ra_, (short)0);
    }

    return size + 6;
  }


  void read(RandomAccessStream ra_, Biff biff_, boolean bWinInd_, boolean bExtPic_) throws IOException
  {
    options = biff_.readShort(ra_);

    size = biff_.readInt(ra_);

    if (bWinInd_) data = new short[30];

    else
    {
      if (bExtPic_) data = new short[30];

      else data = new short[27];
    }

    for (int i = 0; i < data.length; i++) data[i] = biff_.readShort(ra_);

    int posSize_ = bExtPic_ ? 28 : 25;

    // remaining bytes after the fixed data hold the name as 16-bit characters
    int namelen = size - data.length * 2 - 2 - data[posSize_];

    if (namelen > 0)
    {
      byte[] b = readBytes(ra_, namelen);

      name = new char[namelen / 2];

      for (int i = 0; i < namelen / 2; i++) name[i] = (char) b[i * 2];

      // Consumes the 2-byte zero terminator that write emits after the name.
      biff_.readShort(ra_);
    }
  }


  private static byte[] readBytes(RandomAccessStream ra_, int len_) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len_, 4096));

    while (len_ > 0)
    {
      int n = Math.min(len_, 4096);

      out.write(ra_.readByteArray(n));

      len_ -= n;
    }

    return out.toByteArray();
  }


  short options;


  int size;


  short[] data;


  char[] name;
}
