/*
 * Stand-in for com.lowagie.text.pdf.ArabicShaping, an Arabic shaper that the served iText
 * (com.lowagie:itext 2.1.7) does not contain; it hands the work on to iText's own
 * ArabicLigaturizer, whose option bits the options are.
 */
package com.lowagie.text.pdf;

/**
 * Shapes Arabic text: letters take their joined presentation forms, ligatures are formed as the
 * options ask, and digits are converted when a digit option is set.
 */
public class ArabicShaping {
	private int options;

	public ArabicShaping(int options) {
		this.options = options;
	}

	public String shape(String text) {
		if (text == null || text.length() == 0)
			return text;
		char[] src = text.toCharArray();
		char[] dest = new char[src.length];
		int length = ArabicLigaturizer.arabic_shape(src, 0, src.length, dest, 0, dest.length, options);
		return new String(dest, 0, length);
	}
}
