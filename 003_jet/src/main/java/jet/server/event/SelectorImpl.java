/*
 * Keeps, for one topic, an on/off flag for each event type number from 0 up to but not including
 * the size given at construction. The flags are packed 64 to a long word, and every read or write
 * of those words is synchronized on the selector.
 */
package jet.server.event;

public final class SelectorImpl
  implements Selector
{
  private static final long serialVersionUID = -418771824319094952L;
  private String topic;
  private long[] bits;
  private int types = 0;

  public SelectorImpl(String topic, int types)
  {
    if (types < 0)
      throw new NegativeArraySizeException("types < 0: " + types);

    this.topic = (topic == null ? "Unknown" : topic);
    this.types = types;
    // One word per 64 types, rounded up: 70 types gives wordIndex(69) + 1 = 2 words, and 0 types
    // gives (-1 >> 6) + 1 = 0 words.
    this.bits = new long[wordIndex(types - 1) + 1];
  }

  public String getTopic()
  {
    return this.topic;
  }

  public synchronized boolean select(int type)
  {
    if (type < 0) {
      throw new IndexOutOfBoundsException("type < 0: " + type);
    }
    boolean rc = false;
    // Type numbers at or beyond the size are not errors: they read as unselected here, and enable
    // and disable ignore them.
    if (type < this.types) {
      int index = wordIndex(type);
      rc = (this.bits[index] & bit(type)) != 0L;
    }
    return rc;
  }

  public synchronized void enable(int type)
  {
    if (type < 0) {
      throw new IndexOutOfBoundsException("type < 0: " + type);
    }
    if (type < this.types) {
      int index = wordIndex(type);
      this.bits[index] |= bit(type);
    }
  }

  public synchronized void enableAll() {
    for (int i = 0; i < this.bits.length; i++)
      this.bits[i] = -1L;
  }

  public synchronized void disable(int type)
  {
    if (type < 0) {
      throw new IndexOutOfBoundsException("type < 0: " + type);
    }
    if (type < this.types) {
      int index = wordIndex(type);
      this.bits[index] &= ~bit(type);
    }
  }

  public synchronized void disableAll() {
    for (int i = 0; i < this.bits.length; i++)
      this.bits[i] = 0L;
  }

  public int size()
  {
    return this.types;
  }

  public synchronized String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(this.topic).append(" {");
    for (int i = 0; i < this.types; i++) {
      if (select(i)) {
        buf.append(i);
      }
      // Every position but the last gets a comma whether or not it is selected, so with 3 types
      // and only type 1 enabled the text is "topic {,1,}".
      if ((i < this.types - 1) && (this.types > 1)) {
        buf.append(",");
      }
    }
    buf.append("}");
    return buf.substring(0);
  }

  private static int wordIndex(int bit) {
    return bit >> 6;
  }
  private static long bit(int type) {
    // The low six bits pick the position inside the word, so type 70 is bit 6 of word 1.
    return 1L << (type & 0x3F);
  }
}
