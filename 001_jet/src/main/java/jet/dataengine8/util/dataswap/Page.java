/*
 * A fixed-size byte page that write fills from the front, while read and update address any
 * offset. Only update marks the page dirty. resetWritePosition rewinds the fill point without
 * clearing any bytes.
 */
package jet.dataengine8.util.dataswap;

class Page
{
  private boolean dirty = false;
  private byte[] data = null;
  private int writePosition = 0;

  int pageId;

  Page(int pageId, int pageSize)
  {
    this.pageId = pageId;
    this.data = new byte[pageSize];
  }

  void write(byte[] writeData, int start, int len)
  {
    System.arraycopy(writeData, start, this.data, this.writePosition, len);
    this.writePosition += len;
  }

  void read(int pageStart, byte[] userBuffer, int start, int len)
  {
    System.arraycopy(this.data, pageStart, userBuffer, start, len);
  }

  void update(int pageStart, byte[] userBuffer, int start, int len)
  {
    System.arraycopy(userBuffer, start, this.data, pageStart, len);
    setDirty(true);
  }

  void resetWritePosition()
  {
    this.writePosition = 0;
  }

  void setData(byte[] data)
  {
    this.data = data;
  }

  /**
   * Measured against the current array, so setData changes the result without moving the fill
   * point.
   */
  int getRemaining() {
    return this.data.length - this.writePosition;
  }

  byte[] getData()
  {
    return this.data;
  }

  void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  boolean isDirty()
  {
    return this.dirty;
  }

  public int getWritePosition() {
    return this.writePosition;
  }
}
