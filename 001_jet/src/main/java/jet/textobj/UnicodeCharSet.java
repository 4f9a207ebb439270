package jet.textobj;

/** A one-to-one mapping between Unicode representations and <code>char</code>. 	
 */
class UnicodeCharSet implements CharSet {

	@Override
	public int getSize() {
		// All 65536 char values; index and char are the same number.
		return 0x10000;
	}

	@Override
	public char charAt(int i) {
		return (char)i;
	}
	
	@Override
	public int indexOf(char ch) {
		return ch;
	}
}
