/*
 * Static big-endian helpers that pack each int into four bytes, most significant first, and unpack
 * them again.
 */
package jet.dataengine8.util.dataswap;

class PoolTools
{
  private PoolTools()
  {
  }

  static int readInt(byte[] data, int pos)
  {
    // Only the first byte keeps its sign, which lands in the top bits, so bytes FF FF FF FE read
    // as -2.
    return data[(pos + 0)] << 24 | (data[(pos + 1)] & 0xFF) << 16 | (data[(pos + 2)] & 0xFF) << 8 | data[(pos + 3)] & 0xFF;
  }

  /**
   * len counts bytes, not ints, so 8 bytes from start give two ints.
   */
  static int[] readInts(byte[] data, int start, int len)
  {
    int[] ints = new int[len / 4];
    int index = 0;
    int end = start + len;
    for (int i = start; i < end; i += 4) {
      ints[index] = (data[(i + 0)] << 24 | (data[(i + 1)] & 0xFF) << 16 | (data[(i + 2)] & 0xFF) << 8 | data[(i + 3)] & 0xFF);

      index++;
    }

    return ints;
  }

  static void writeInts(int[] value, byte[] dest, int start)
  {
    int index = 0;
    int end = start + value.length * 4;
    for (int pos = start; pos < end; pos += 4) {
      dest[(pos + 0)] = (byte)(value[index] >> 24);
      dest[(pos + 1)] = (byte)(value[index] >> 16);
      dest[(pos + 2)] = (byte)(value[index] >> 8);
      dest[(pos + 3)] = (byte)value[index];

      index++;
    }
  }
}
