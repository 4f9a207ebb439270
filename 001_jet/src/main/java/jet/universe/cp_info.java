/*
 * Reads one constant-pool entry of a Java class file: load takes a one-byte tag, then either a
 * literal value or one or two unsigned 16-bit indexes, which the getters return. Call load first
 * and pick the getter matching getTag; a mismatched value getter fails with an exception.
 */
package jet.universe;

import java.io.DataInputStream;
import java.io.IOException;

class cp_info {
  public static final int CONSTANT_Utf8 = 1;
  public static final int CONSTANT_Integer = 3;
  public static final int CONSTANT_Float = 4;
  public static final int CONSTANT_Long = 5;
  public static final int CONSTANT_Double = 6;
  public static final int CONSTANT_Class = 7;
  public static final int CONSTANT_String = 8;
  public static final int CONSTANT_Fieldref = 9;
  public static final int CONSTANT_Methodref = 10;
  public static final int CONSTANT_InterfaceMethodref = 11;
  public static final int CONSTANT_NameAndType = 12;
  /**
   * Set for tags 7 to 12; stays 0 for literal tags.
   */
  int index0;
  /**
   * Set only for the reference and name-and-type tags 9 to 12.
   */
  int index1;
  /**
   * Holds the boxed literal; null for index tags.
   */
  Object value;
  private int tag;

  public cp_info() {
  }

  public void load(DataInputStream in) throws IOException {
    this.tag = in.readUnsignedByte();
    switch (this.tag) {
    case 1:
      this.value = in.readUTF();
      break;
    case 3:
      this.value = new Integer(in.readInt());
      break;
    case 4:
      this.value = new Float(in.readFloat());
      break;
    case 5:
      this.value = new Long(in.readLong());
      break;
    case 6:
      this.value = new Double(in.readDouble());
      break;
    case 7:
    case 8:
      this.index0 = in.readUnsignedShort();
      break;
    case 9:
    case 10:
    case 11:
    case 12:
      this.index0 = in.readUnsignedShort();
      this.index1 = in.readUnsignedShort();
      break;
    default:
      // Other tags, such as 2, cannot be sized, so reading stops here.
      throw new IOException("bad tag:" + this.tag);
    }
  }

  public int getInt() {
    return ((Integer)this.value).intValue();
  }

  public long getLong() {
    return ((Long)this.value).longValue();
  }

  public float getFloat() {
    return ((Float)this.value).floatValue();
  }

  public double getDouble() {
    return ((Double)this.value).doubleValue();
  }

  public int getIndex0() {
    return this.index0;
  }

  public int getIndex1() {
    return this.index1;
  }

  public String getUTF() {
    return (String)this.value;
  }

  public int getTag() {
    return this.tag;
  }
}
