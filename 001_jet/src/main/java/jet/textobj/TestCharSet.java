/*
 * Implements CharSet over a fixed char array, where a char's index is its position. The
 * constructor rejects an array with a repeated char by counting every char value, and indexOf
 * scans linearly and throws when the char is absent.
 */
package jet.textobj;

class TestCharSet implements CharSet {
	char[] chars;
	boolean checkDuplicates = true;
	public TestCharSet(char[] chrs) {
		chars = chrs;
		if (checkDuplicates) {
			int[] cnts = new int[65536];
			for (int i = 0; i < 65536; i++) {
				cnts[i] = 0;
			}
			for (int i = 0; i < chrs.length; i++) {
				if (cnts[chrs[i]] > 0)
					throw new RuntimeException("has duplicate chars in CharSet:" + new String(chrs));
				cnts[chrs[i]]++;
			}			
		}
	}
	@Override
	public int getSize() {
		return chars.length;
	}
	@Override
	public char charAt(int indx) {
		return chars[indx];
	}
	@Override
	public int indexOf(char ch) {
		for (int i = 0; i < getSize(); i++) {
			if (charAt(i) == ch) return i;
		}
		throw new RuntimeException("cannot find char " + ch + " in CharSet:" + new String(chars));
	}
}
