/*
 * Scrambles bytes before Base64 so the text is not plainly readable and differs between calls.
 * encode prefixes the data with its decimal length and a space, pads it to a multiple of three,
 * appends 0 to 12 random bytes, swaps every other byte with its mirror and rotates each three-byte
 * set by a shift taken in turn from SHIFTS, then passes the result to Base64.encode. decode undoes
 * these steps in reverse order and uses the length prefix to drop the padding and the random tail.
 * The static Random and lastSeed are shared by all callers.
 */
package jet.util;

/**
 *  This class provides an extended implementation for Base64 encoding.
 */
public class Base64Ex {

  // The index values used to determine the amount to shift the values for string encoding.
  // Into something a little 'less' readable
  private static int[] SHIFTS = {1, 3, 4, 7, 2, 6, 5};

  // The Random used to enable the random padding
  // which creates totally different results every time!
  private static java.util.Random random = new java.util.Random();

  // Used to save the last seed set
  // Limits the opportunities to call setSeed()
  private static long lastSeed = 0;

  /**
   * Construct an instance of this class.
   */
  public Base64Ex() {
  }

  /**
   * Take the given String as ISO-8859-1 bytes and encode them with encode(byte[]).
   * Returns a byte array with the encoded value of the given string.
   */
  public static byte[] encode(String value) {
    //
    // Checks
    //
    if (value == null) value = "";
    //
    // Get the string as a byte array first
    //
    byte[] s_lengthByte = null;
    try {
      // ISO-8859-1 maps each char up to 255 to exactly one byte, which decode(String) reverses the
      // same way. The platform charset is used only if that encoding is unavailable.
      s_lengthByte = value.getBytes("8859_1");
    } catch (java.io.UnsupportedEncodingException ue) {
      s_lengthByte = value.getBytes();
    }

    return encode(s_lengthByte);
  }

  /**
   * Prefix the given byte array with its decimal length and a space, pad it to a
   * multiple of three bytes and add a random number of random extra bytes.
   * Then, swap every other byte from the start of the array with its mirror
   * position at the end, up to the half-way point.
   * Then, loop through each set of three bytes in the array and "rotate"
   * the bits in each of the three bytes by one or more bits (based on the index values
   * used for the encoding). When the array has been encoded, call Base64.encode() and
   * return the final result, which is less readable than just calling Base64.encode
   * with an unmanipulated byte array.
   */
  public static byte[] encode(byte[] value) {
    // Reset the seed whenever the current millisecond changes
    long currentTime = System.currentTimeMillis();
    // Within one millisecond the Random continues from its last state, so repeated calls still
    // draw different values. Only a new millisecond reseeds it with the time.
    if (lastSeed != currentTime) {
      random.setSeed(lastSeed = currentTime);
    }

    //
    // Add in a random number of additional 'extra' bytes
    // to force varied encoding result even for the same exact input!!
    //
    int extra = (int) (random.nextFloat() * 5) * 3;

    //
    // First add the length of the string to the beginning of the byte array.
    // This will be needed when decoding to determine the true ending of the string.
    //
    byte[] valueByte = null;
    // The prefix is the decimal length plus a space, e.g. "5 " for five bytes. decode reads digits
    // up to that space.
    String lengthStr = "" + value.length + " ";
    try {
      valueByte = lengthStr.getBytes("8859_1");
    } catch (java.io.UnsupportedEncodingException ue) {
      valueByte = lengthStr.getBytes();
    }
    int numBytes = valueByte.length + value.length;

    // Rounds up to a multiple of three. For a 5-byte value, 2 + 5 = 7 leaves remainder 1, and two
    // padding bytes bring numBytes to 9.
    int remainder = (numBytes % 3);
    if (remainder != 0) {
      for (int i = 0; i < (3 - remainder); i++) {
        numBytes++;
      }
    }
    // extra is also a multiple of three, so the whole array always splits into complete three-byte
    // sets for the rotation below.
    byte[] s_valueByte = new byte[numBytes + extra];

    //
    // Zero the last two bytes of the padded data, then copy in the length prefix,
    // the value and the random extra bytes.
    //
    s_valueByte[numBytes-1] = s_valueByte[numBytes-2] = 0; 
    System.arraycopy(valueByte, 0, s_valueByte, 0, valueByte.length);
    System.arraycopy(value, 0, s_valueByte, valueByte.length, value.length);
    byte[] r_extraByte = new byte[extra];
    random.nextBytes(r_extraByte);
    // The random bytes sit after the padded data. decode never copies them out because the length
    // prefix bounds its copy.
    System.arraycopy(r_extraByte, 0, s_valueByte, numBytes, extra);

    //
    // Swap every other byte with its mirror position at the end of the array...
    //
    int halfWayPoint = s_valueByte.length / 2;
    // Swapping each even index below the middle with endPoint - index is its own inverse. For a
    // 9-byte array it swaps 0 with 8 and 2 with 6, and decode repeats the same swap to restore the
    // order.
    int endPoint = s_valueByte.length - 1;
    // Loop through to halfway point in array
    for (int index=0; index < halfWayPoint; index+=2) {
      // At each index, swap value with corresponding value at end
      byte tempByte = s_valueByte[index];
      s_valueByte[index] = s_valueByte[endPoint-index];
      s_valueByte[endPoint-index] = tempByte;      
    }

    //
    // Loop through each set of three bytes and rotate the bits by some shift value
    // (use the shift values defined by the class for the shifting).
    //
    int sets = s_valueByte.length / 3;
    int startByte = 0;
    int length = 3;
    for (int index=0; index < sets; index++) {
      // The shift is picked by set number modulo the SHIFTS length, so set 7 reuses the shift of
      // set 0. decode picks by the same index to get the matching shift.
      rotateSegment(s_valueByte, startByte, length, SHIFTS[index % SHIFTS.length]);
      startByte += length;
    }

    //
    // Now that we have shifted the bytes around in the array, encode what remains and return
    //
    return Base64.encode(s_valueByte);
  }

  /**
   * Decode the given String value and return the unencoded bytes.
   */
  public static byte[] decode(java.lang.String encodedString) throws java.io.IOException {
    // Checks
    if (encodedString == null) encodedString = "";

    // Get the string as a byte array first
    byte[] encodedStringByte = null;
    try {
      encodedStringByte = encodedString.getBytes("8859_1");
    } catch (java.io.UnsupportedEncodingException uee) {
      encodedStringByte = encodedString.getBytes();
    }
    return decode(encodedStringByte);
  }

  /**
   *  Use Base64.decode to decode the given byte array.
   *  Then undo the shifting, swapping done and return the correct sub-portion
   *  of the array.
   */
  public static byte[] decode(byte[] encodedString) throws java.io.IOException {
    // An empty input is returned as is. encode always builds at least three bytes before Base64,
    // so its output is never empty.
    if (encodedString.length == 0) return encodedString;
    int index = 0;

    byte[] value = Base64.decode(encodedString);

    //
    // Unshift all the values to shift them back to original values
    //
    int sets = value.length / 3;
    // Steps run in reverse of encode: each set is unrotated first, and then the self-inverse
    // mirror swap is applied again.
    int startByte = 0;
    int length = 3;
    for (index=0; index < sets; index++) {
      unrotateSegment(value, startByte, length, SHIFTS[index % SHIFTS.length]);
      startByte += length;
    }

    //
    // Unwind the bytes in the array before returning.
    // Loop to half-way point in the array, swapping every other value with its matching value at the end of the array
    //    
    int halfWayPoint = value.length / 2;
    int endPoint = value.length - 1;
    // Loop through to halfway point in array
    for (index=0; index < halfWayPoint; index+=2) {      
      byte tempByte = value[index];
      value[index] = value[endPoint-index];
      value[endPoint-index] = tempByte;      
    }

    //
    // Place into the returned byte array.
    // Get the number of bytes and then get that portion of the array (based on last entered space).
    //
    int numBytes = 0;
    index = 0;

    // Loop until you get to a space character (32), reading the decimal length
    while (value[index] != 32) {
      if (value[index] < 48 && value[index] > 57) throw new java.io.IOException();
      // Builds the length from ASCII digits. For "12 ", numBytes becomes 1, then 1 * 10 + 2 = 12,
      // and index stops on the space.
      numBytes = numBytes * 10 + (value[index] - 48);
      index++;
    }

    // Now create our new byte array...
    byte[] returnValueByte = new byte[numBytes];

    // And return the new array with the info from the original (decoded) array!
    try {
      // Copying starts just past the space. A length larger than the bytes that remain surfaces as
      // an IOException rather than an index error.
      System.arraycopy(value, index+1, returnValueByte, 0, returnValueByte.length);
    } catch (java.lang.ArrayIndexOutOfBoundsException aioobe) {
      throw new java.io.IOException();
    }
    return returnValueByte;
  }

  /**
   * Rotate the data at the position specified by 'start' and 'len' in the given
   * byte array.
   * Take all of the bytes and shift the bits the given number of times over (using
   * java bit operators << and >>) starting at the given location
   * and continuing 'len' bytes away.
   * For example, when encoding a String, we will take three bytes and rotate by one or more bits.
   */
  private static void rotateSegment(byte[] value, int start, int len, int numShift) {
    // Empty segments, and segments that run past the array end, are left unchanged.
    if (len == 0) return;
    if (value.length < (start + len)) return;
    // Get the first byte as an unsigned value and keep the bits that wrap around
    int r_val = (((int) value[start] + 256) & 0xff) >> (8 - numShift);
    // Loop through the bytes one by one
    for (int index=start + 1; index < (start + len); index++) {
      // Treats the len bytes as one bit string rotated left by numShift. Each byte keeps its own
      // bits shifted left and takes the top numShift bits of the next byte, and the cast to byte
      // drops bits above the eighth. Adding 256 and masking turns a signed byte into 0..255. For
      // example, shift 1 on 0x80 0x00 0x01 gives 0x00 0x00 0x03, because the top bit of the first
      // byte wraps into the last.
      value[index-1] = (byte) (((((int) value[index-1] + 256) & 0xff) << numShift)
          + ((((int) value[index] + 256) & 0xff) >> (8 - numShift)));
    }
    // Finally, deal with the pent up last byte!
    value[start + len - 1] = (byte) (((((int) value[start+len-1] + 256) & 0xff) << numShift) + r_val);

  }

  /**
   * Rotate/shift the data at the position specified by 'start' and 'len' the
   * opposite of the forward shifting method done above!!
   * Rotate the bits by (8 - numShift), then move the last byte of the segment
   * to its front so that things end up in their correct location.
   */
  private static void unrotateSegment(byte[] value, int start, int len, int numShift) {
    // Rotating left by 8 - numShift and then moving the last byte to the front, which is a right
    // rotation by eight bits, nets a right rotation by numShift. This undoes rotateSegment; SHIFTS
    // values 1 to 7 keep 8 - numShift in 1 to 7.
    rotateSegment(value, start, len, 8-numShift);
    byte tempVal = value[start+len-1];
    for (int index=start+len-1; index > start; index--) {
      value[index] = value[index-1];
    }
    value[start] = tempVal;
  }
}
