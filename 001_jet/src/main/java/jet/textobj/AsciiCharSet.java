/*
 * Maps each char code from 0 to 255 to itself as its index.
 */
package jet.textobj;

class AsciiCharSet implements CharSet {
  public int getSize() {
    return 256;
  }

  public char charAt(int i) {
    return (char) i;
  }

  public int indexOf(char ch) {
    return (int) ch;
  }
}
