package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BFont extends Biff {
    // for font effect
    public static final int ITALIC = 0x0002;
    public static final int STRIKEOUT = 0x0008;
    public static final int OUTLINE = 0x0010;
    public static final int SHADOW = 0x0020;

    // for superSubScript
    public static final short SS_NONE = 0x0000;
    public static final short SS_SUPER = 0x0001;
    public static final short SS_SUB = 0x0002;

    // for underline
    public static final byte U_NONE = 0x00;
    public static final byte U_SINGLE = 0x01;
    public static final byte U_DOUBLE = 0x02;
    public static final byte U_SINGLE_ACCOUNTING = 0x21;
    public static final byte U_DOUBLE_ACCOUNTING = 0x22;

    // font information
    short fontHeight;
    short fontStyle;
    short color;
    short weight;
    short superSubScript;
    byte underline;
    byte family;
    byte charset;
    BUnicode fontName;

    public BFont() {
	// Defaults: height 200, color index 0x7fff, weight 400 (normal) and the "Arial" font, with no
	// style bits.
	this((short) 200, (short) 0, (short) 0x7fff, (short) 400, (short) 0x0,
		(byte) 0x0, (byte) 0x0, (byte) 0x0, "Arial");
    }

    public BFont(BFont font) {
	// Copies every field; the name is rebuilt from its string form rather than sharing the
	// BUnicode object.
	this(font.fontHeight, font.fontStyle, font.color, font.weight,
		font.superSubScript, font.underline, font.family,
		font.charset, font.fontName.toString());
    }

    public BFont(short fontHeight, short fontStyle, short color, short weight,
	    short superSubScript, byte underline, byte family, byte charset,
	    String fontName) {
	this.fontHeight = fontHeight;
	this.fontStyle = fontStyle;
	this.color = color;
	this.weight = weight;
	this.superSubScript = superSubScript;
	this.underline = underline;
	this.family = family;
	// the charset argument is ignored; 0xb2 is always used
	this.charset = (byte) 0xb2;
	this.fontName = new BUnicode(fontName, true);
    }

    // opcode
    public final int opcode() {
	return 49;
    }

    // output
    public int output(RandomAccessStream oStream) throws IOException {
	super.output(oStream);

	writeShort(oStream, fontHeight);
	writeShort(oStream, fontStyle);
	writeShort(oStream, color);
	writeShort(oStream, weight);
	writeShort(oStream, superSubScript);
	oStream.writeByte(underline);
	oStream.writeByte(family);
	oStream.writeByte(charset);
	// reserved byte
	oStream.writeByte((byte) 0x00);

	// The high-byte mode must match the one used in getLength, or the returned length will not
	// match the bytes written.
	fontName.setHighByte(true);
	fontName.output(oStream, this);
	return length + 4;
    }

    // input is not supported
    public void input(RandomAccessStream iStream) throws IOException {

    }

    public int getLength() {
	fontName.setHighByte(true);
	// 14 bytes of fixed fields (5 shorts, 4 bytes) plus the name; for example a 10-byte name gives
	// 24, and the method returns 28 with the header.
	length = 14 + fontName.getLength();
	return length + 4;
    }

    /**
     * Set the height of font.
     * 
     * @param height
     *                the height to set
     */
    public void setFontHeight(short height) {
	this.fontHeight = height;
    }

    /**
     * @param isItalic
     *                the italic to set
     */
    public void setItalic(boolean isItalic) {
	fontStyle = isItalic ? (short) (fontStyle | ITALIC)
		: (short) (fontStyle & ~ITALIC);
    }

    /**
     * @param isStrikout
     *                the strikout to set
     */
    public void setStrickout(boolean isStrikout) {
	fontStyle = isStrikout ? (short) (fontStyle | STRIKEOUT)
		: (short) (fontStyle & ~STRIKEOUT);
    }

    /**
     * @param isOutline
     *                the outline to set
     */
    public void setOutline(boolean isOutline) {
	fontStyle = isOutline ? (short) (fontStyle | OUTLINE)
		: (short) (fontStyle & ~OUTLINE);
    }

    /**
     * @param isShadow
     *                the shadow to set
     */
    public void setShadow(boolean isShadow) {
	fontStyle = isShadow ? (short) (fontStyle | SHADOW)
		: (short) (fontStyle & ~SHADOW);
    }

    /**
     * Get the style of font
     * 
     * @return true, if the font is italic
     */
    public boolean getItalic() {
	return (fontStyle & ITALIC) == ITALIC;
    }

    /**
     * Get the style of font
     * 
     * @return true, if the font is strickout
     */
    public boolean getStrickout() {
	return (fontStyle & STRIKEOUT) == STRIKEOUT;
    }

    /**
     * Get the style of font
     * 
     * @return true, if the font is outline
     */
    public boolean getOutline() {
	return (fontStyle & OUTLINE) == OUTLINE;
    }

    /**
     * Get the style of font
     * 
     * @return true, if the font has shadow
     */
    public boolean getShadow() {
	return (fontStyle & SHADOW) == SHADOW;
    }

    /**
     * Set the color of the font. the value be equal to the index of dynamic
     * palette where the color in palette.
     * 
     * @param color
     *                the color to set
     */
    public void setColor(short color) {
	this.color = color;
    }

    /**
     * Set the weight of the font.
     * 
     * @param isBold
     *                the isBold to set
     */
    public void setBoldStyle(boolean isBold) {
	// Bold maps to weight 700 and normal to 400; any other weight passed in through the
	// constructor is lost.
	weight = isBold ? (short) 700 : (short) 400;
    }

    /**
     * Set the superSubScript for the font.
     * 
     * @param superSubScript
     *                the superSubScript to set
     *                <ld>
     *                <li>SS_NONE
     *                <li>SS_SUPER
     *                <li>SS_SUB
     *                </ld>
     */
    public void setSuperSubScript(short superSubScript) {
	this.superSubScript = superSubScript;
    }

    /**
     * Set the underline style for the font.
     * 
     * @param underline
     *                the underline to set.
     *                <ld>
     *                <li>U_NONE
     *                <li>U_SINGLE
     *                <li>U_DOUBLE
     *                <li>U_SINGLE_ACCOUNTING
     *                <li>U_DOUBLE_ACCOUNTING
     *                </ld>
     */
    public void setUnderline(byte underline) {
	this.underline = underline;
    }

    /**
     * @param family
     *                the family to set
     */
    public void setFamily(byte family) {
	this.family = family;
    }

    /**
     * @param charset
     *                the charset to set
     */
    public void setCharset(byte charset) {
	this.charset = charset;
    }

    /**
     * @param fontName
     *                the fontName to set
     */
    public void setFontName(String fontName) {
	this.fontName = new BUnicode(fontName, true);
	this.fontName.setHighByte(true);
    }

    public String toString() {
	// The fields are joined with no separator, so different fonts can produce the same string;
	// isSameFont compares field by field.
	return "" + fontHeight + fontStyle + color + weight + superSubScript
		+ underline + family + charset + fontName.toString();
    }

    boolean isSameFont(BFont font) {
	return (fontHeight == font.fontHeight)
		&& fontName.toString().equals(font.fontName.toString())
		&& (fontStyle == font.fontStyle) && (color == font.color)
		&& (weight == font.weight)
		&& (superSubScript == font.superSubScript)
		&& (family == font.family) && (underline == font.underline)
		&& (charset == font.charset);
    }
}
