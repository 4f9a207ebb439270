/*
 * A report element that draws an image, either decoded from a binary database cell of the current
 * record or taken as an Image object from its ImageSource property. Alongside the inherited
 * container state it streams a name, a value, optional image bytes with their column description,
 * an image type, a group tree index and optional default image bytes. readProperties and
 * writeProperties must keep the same field order, and propLength must count exactly the bytes
 * writeProperties emits. The static readDbBinary, writeDbBinary and binarySize helpers form a
 * matching set for one DbBinary, with readDbBinary also accepting older stream versions.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.BitmapReader;
import jet.util.VersionControlable;

public class DSMap extends DSContainer {

  String name = "";

  String value = "";

  /**
   * Neither zoom factor is part of the streamed properties; only dup and the setters change them.
   */
  float wZoom = 1;

  float hZoom = 1;

  /**
   * Image bytes carried inside the stream when hasDataset is true; otherwise getImageValue reads
   * the record cell instead.
   */
  private DbBinary imageValue = null;

  private boolean hasDataset = false;

  /**
   * Stream version captured by readProperties, used by paint and getImageValue to pick between the
   * ColumnName and RuntimeColumnName properties; while it is 0 RuntimeColumnName is chosen.
   */
  private int fileVersion;

  private byte imageType;

  private int groupTreeIdx;

  private boolean defaultImage = false;

  /**
   * May be null while defaultImage is true; the stream records that case with its own null flag.
   */
  private byte[] defaultImageData = null;

  public DSMap() {
    super();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public float getWZoom() {
    return this.wZoom;
  }

  public void setWZoom(float wZoom) {
    this.wZoom = wZoom;
  }

  public float getHZoom() {
    return this.hZoom;
  }

  public void setHZoom(float hZoom) {
    this.hZoom = hZoom;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  protected void readProperties(DataInput datastream, DSDataStreamable streamable) throws IOException, JRStopEngineException {
    super.readProperties(datastream, streamable);
    // The stream must implement VersionControlable, otherwise this cast throws ClassCastException.
    // Each field group is read only at or above its version threshold, and a version of 0 is
    // handled like the newest layout, so every group is read.
    int vers = ((VersionControlable) datastream).getVersion();
    fileVersion = vers;
    name = datastream.readUTF();
    value = datastream.readUTF();
    if (vers >= 262145 || vers == 0) {
      hasDataset = datastream.readBoolean();
      if (hasDataset) {
        imageValue = readDbBinary(datastream);
      }
    }
    if (vers >= 262176 || vers == 0) {
      this.imageType = datastream.readByte();
    }
    if (vers >= 262416 || vers == 0) {
      groupTreeIdx = datastream.readInt();
      defaultImage = datastream.readBoolean();
      if (defaultImage) {
        // The inner flag is true when the default image bytes are null, in which case no length or
        // data follow.
        boolean n = datastream.readBoolean();
        if (n == false) {

          int length = datastream.readInt();
          // readBytes rejects a negative length with an IOException.
          byte[] buf = readBytes(datastream, length);

          setDefaultImageData(buf);
        } else {
          defaultImageData = null;
        }
      }
    }

  }

  @Override
  protected void writeProperties(DataOutput datastream) throws IOException {
    // The newest layout is always written, with every versioned group present, so the output reads
    // back under version 0 or any version at or above the highest threshold checked in
    // readProperties.
    super.writeProperties(datastream);
    datastream.writeUTF(name);
    datastream.writeUTF(value);
    datastream.writeBoolean(hasDataset);
    if (hasDataset)
      writeDbBinary(datastream, imageValue);
    datastream.writeByte(imageType);
    datastream.writeInt(groupTreeIdx);
    datastream.writeBoolean(defaultImage);
    if (defaultImage) {
      // Mirrors the reader's null flag: false means a length and the bytes follow.
      boolean n = false;
      if (defaultImageData != null) {
        datastream.writeBoolean(n);
        int length = defaultImageData.length;

        datastream.writeInt(length);
        datastream.write(defaultImageData, 0, length);
      } else {
        n = true;
        datastream.writeBoolean(n);

      }
    }

  }

  @Override
  protected int propLength() {
    // Each UTF string costs its encoded length plus a 2-byte length prefix, so a name of "ab" adds
    // 4 bytes.
    int size = super.propLength();
    size += UTFLength(name) + 2;
    size += UTFLength(value) + 2;
    // hasDataset flag.
    size += 1;
    if (hasDataset)
      size += binarySize(imageValue);
    size += 1; // imageType
    size += 4; // groupTreeIdx
    size += 1; // defaultImage
    if (defaultImage) {
      size += 1; // null flag.
      if (defaultImageData != null) {
        size += 4;
        size += 1 * getDefaultImageData().length;
      }
    }

    return size;
  }

  @Override
  public Object clone() {
    return dup(new DSMap());
  
  }

  /**
   * The default image array is cloned, so changing one object's bytes leaves the other's
   * untouched.
   */
  public DSMap dup(DSMap map) {

    super.dup(map);
    map.name = name;
    map.wZoom = wZoom;
    map.hZoom = hZoom;
    map.value = value;
    map.groupTreeIdx = groupTreeIdx;
    map.defaultImage = defaultImage;
    if (defaultImageData != null)
      map.setDefaultImageData(defaultImageData.clone());
    else
      map.defaultImageData = null;

    return map;

  }

  @Override
  public void paint(Graphics g) {
    // FromDatabase chooses the source: true decodes the current record's cell, false casts the
    // ImageSource property to an Image. The image is stretched to the element's width and height
    // at 0,0 before super.paint draws on top.
    boolean fromDatabase = ((Boolean) this.getPropertyByName("FromDatabase").getObject()).booleanValue();
    Image map = null;
    if (fromDatabase) {
      DbBinary val = null;
      String cName;
      if (fileVersion < 262145 && fileVersion != 0)
        cName = (String) this.getPropertyByName("ColumnName").getObject();
      else
        cName = (String) this.getPropertyByName("RuntimeColumnName").getObject();
      DbValue obj = getRecord().getCell(cName);
      val = (DbBinary) obj;
      if (!val.isNull()) {
        byte[] bytes = val.get();
        // Stays -1 when the header matches none of the checked formats; map then stays null and
        // nothing is drawn from the cell.
        int fileType = -1;
        if (bytes != null && bytes.length > 0) {
          if (bytes[0] == 'B' && bytes[1] == 'M') {
            fileType = 1; // BMP
          } else if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            fileType = 4; // GIF
          } else if (bytes[0] == ((byte) 0xFF) && bytes[1] == ((byte) 0xD8)
              && bytes[2] == ((byte) 0xFF) && bytes[3] == ((byte) 0xE0)) {
            fileType = 0; // JPEG
          }
        }
        // The tracker blocks until the toolkit has loaded the image, so drawImage gets complete
        // pixels; on interrupt the error is logged and drawing goes ahead with whatever has
        // loaded.
        MediaTracker tracker = new MediaTracker(new Container());
        if (fileType == 4 || fileType == 0) { // GIF or JPEG
          map = Toolkit.getDefaultToolkit().createImage(bytes);
        } else if (fileType == 1) { // BMP
          // BMP bytes are parsed by BitmapReader into a memory image source; a null reader leaves
          // map null.
          BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
          if (reader != null)
            map = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
        }
        if (map != null) {
          tracker.addImage(map, 0);
          try {
            tracker.waitForID(0);
          } catch (InterruptedException e) {
            JRLog.error(2, e);
          }
        }
      }
    } else {
      map = (Image) this.getPropertyByName("ImageSource").getObject();
    }

    if (map != null) {
      Rectangle r = this.getBounds();
      g.drawImage(map, 0, 0, r.width, r.height, null);
    }
    super.paint(g);
  }

  /**
   * Only readProperties can set the flag back to false.
   */
  public void setHasDataset() {
    hasDataset = true;
  }

  /**
   * A null argument is ignored and the previous value kept.
   */
  public void setImageValue(DbBinary imageValue) {
    if (imageValue != null)
      this.imageValue = imageValue;
  }

  public DbBinary getImageValue() {
    // With stream-carried data the stored value is returned, which may be null; otherwise the cell
    // of the version-selected column is read from the current record.
    if (hasDataset)
      return this.imageValue;
    String cName = null;
    DbBinary val = null;
    if (fileVersion < 262145 && fileVersion != 0)
      cName = (String) this.getPropertyByName("ColumnName").getObject();
    else
      cName = (String) this.getPropertyByName("RuntimeColumnName").getObject();
    DbValue obj = getRecord().getCell(cName);
    val = (DbBinary) obj;
    return val;
  }

  static void writeDbBinary(DataOutput out, DbBinary val) throws IOException {
    // Layout: null flag, SQL type (-7 when val itself is null), then, for non-null values only, a
    // column-name presence flag, the optional UTF name, the byte length and the bytes. binarySize
    // must follow the same layout.
    boolean isNull = val == null ? true : val.isNull();
    int typ = val == null ? -7 : val.getSqlType();
    out.writeBoolean(isNull);
    out.writeInt(typ);
    if (!isNull) {
      String colName = val.desc.colName;
      boolean hasCol = colName != null;
      out.writeBoolean(hasCol);
      if (hasCol)
        out.writeUTF(colName);
      byte[] data = val.get();
      int len = data.length;
      out.writeInt(len);
      out.write(data, 0, len);
    }
  }

  static DbBinary readDbBinary(DataInput in) throws IOException {
    // Accepts older layouts: below one threshold a null value carries no type and the method
    // returns null; below another the column-name flag is absent and the description gets no name.
    int vers = ((VersionControlable) in).getVersion();
    DbBinary val0 = null;
    boolean isNull;
    isNull = in.readBoolean();
    if (vers >= 131084 || vers == 0 || !isNull) {
      int typ = in.readInt();
      DbColDesc desc;
      if (isNull || vers < 262145 && vers != 0) {
        desc = new DbColDesc(null, typ, 0, 0, 2);
      } else {
        boolean hasCol = in.readBoolean();
        if (hasCol) {
          String colName = in.readUTF();
          desc = new DbColDesc(colName, typ, 0, 0, 2);
        } else {
          desc = new DbColDesc(null, typ, 0, 0, 2);
        }
      }
      // The cast assumes the stored type makes makeDbValue build a DbBinary.
      val0 = (DbBinary) DbValue.makeDbValue(desc);
    }
    if (!isNull) {
      int len = in.readInt();
      byte[] data = readBytes(in, len);
      if (val0 != null)
        val0.set(data);
    } else {
      if (val0 != null)
        val0.setNull();
    }
    return val0;
  }

  /**
   * Grows the buffer in doubling steps from at most 8192 bytes, so a large declared length only
   * costs memory as data actually arrives; readFully throws EOFException on a short stream. For
   * len 20000: read 8192, grow to 16384 and read 8192, grow to 20000 and read 3616. A length of 0
   * gives an empty array.
   */
  private static byte[] readBytes(DataInput in, int len) throws IOException {
    if (len < 0)
      throw new IOException("Invalid data length: " + len);
    byte[] buf = new byte[Math.min(len, 8192)];
    int pos = 0;
    while (pos < len) {
      if (pos == buf.length) {
        byte[] grown = new byte[(int) Math.min((long) len, 2L * buf.length)];
        System.arraycopy(buf, 0, grown, 0, pos);
        buf = grown;
      }
      int n = buf.length - pos;
      in.readFully(buf, pos, n);
      pos += n;
    }
    return buf;
  }

  static int binarySize(DbBinary val) {
    // A null value costs 5 bytes: its flag and the type int.
    int size = 0;
    boolean isNull = val == null ? true : val.isNull();
    size += 1;
    size += 4;
    if (!isNull) {
      String colName = val.desc.colName;
      boolean noCol = colName == null;
      size += 1;
      // Column-name string: 2-byte prefix plus encoded length.
      if (!noCol)
        size += 2 + UTFLength(colName);
      byte[] data = val.get();
      int len = data.length;
      size += 4 + len * 1;
    }
    return size;
  }

  public int getImageType() {
    return imageType;
  }

  public void setImageType(int imageType) {
    // Only the low 8 bits are kept, so values outside -128..127 wrap.
    this.imageType = (byte) imageType;
  }

  public int getGroupTreeIDX() {
    return groupTreeIdx;
  }

  public void setGroupTreeIDX(int idx) {
    this.groupTreeIdx = idx;
  }

  /**
   * Decodes the default image data.
   * @return the loaded image, or null when no default image is set
   */
  public Image getDefaultImage() {
    // Both the flag and the bytes are required; loading is waited for, and an interrupt logs the
    // error and yields null.
    if (this.isDefaultImage() && defaultImageData != null) {
      MediaTracker tracker = new MediaTracker(new Container());
      Image image = Toolkit.getDefaultToolkit().createImage(defaultImageData);
      if (image != null) {
        tracker.addImage(image, 0);
        try {
          tracker.waitForID(0);
          tracker.removeImage(image, 0);
        } catch (InterruptedException e) {
          JRLog.error(2, e);
          tracker.removeImage(image);
          image = null;
        }
      }
      return image;
    }
    return null;
  }

  public boolean isDefaultImage() {
    return defaultImage;
  }

  public void setDefaultImage(boolean isDefaultImage) {
    this.defaultImage = isDefaultImage;
  }

  public byte[] getDefaultImageData() {
    return defaultImageData;
  }

  public void setDefaultImageData(byte[] data) {
    this.defaultImageData = data;
  }
}
