/*
 * Holds header values for a JFont: type, subtype, base font name, first and last character codes
 * and an encoding number, each with a plain getter and setter. Widths are not stored here;
 * getWidths asks the JFont given to the constructor on every call, so that font must not be null.
 */
package com.mirevo.awt;

/**
 * JFontHeader is a class which provides public methods used
 * to get or set infomation of jfont header.
 *
 */

public class JFontHeader {

	private String type;
	private String subType;
	private String baseFont;
	private int firstChar;
	private int lastChar;
    private int encoding;
    private JFont font;

	public JFontHeader(JFont font) {
		this.font = font;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getSubType() {
		return this.subType;
	}

	public void setBaseFont(String baseFont) {
		this.baseFont = baseFont;
	}

	public String getBaseFont() {
		return this.baseFont;
	}

	public void setFirstChar(int firstChar) {
		this.firstChar = firstChar;
	}

	public int getFirstChar() {
		return this.firstChar;
	}

	public void setLastChar(int lastChar) {
		this.lastChar = lastChar;
	}

	public int getLastChar() {
		return this.lastChar;
	}

    /**
     * The array comes straight from the font, so later width changes in the font show up here.
     */
    public int[] getWidths() {
        return font.getWidths();
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public int getEncoding() {
        return this.encoding;
    }
}
