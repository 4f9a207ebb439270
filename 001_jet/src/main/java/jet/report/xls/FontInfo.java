/*
 * Holds font attributes and a horizontal and vertical alignment: height, grbit style bits, weight,
 * effect, rotation, underline, color and font name. Each grbit setter changes one bit. Bold is
 * stored as one of two weight values. Both constructors start both alignments at 2, the CENTER
 * code. A color set through the constructor or setColor is also passed to the given
 * GlobalWorksheet's addColor, so any color change needs a worksheet at hand.
 */
package jet.report.xls;

public class FontInfo {
	public static final int ITALIC = 0x2;
	public static final int STRIKEOUT = 0x8;
	public static final int OUTLINE = 0x10;
	public static final int SHADOW = 0x20;
	public static final short SS_NONE = 0x0;
	public static final short SS_SUPER = 0x1;
	public static final short SS_SUB = 0x2;
	/*
	 * 0x00 No underline 0x01 Single underline 0x02 Double underline 0x21 Single
	 * accounting 0x22 Double accounting
	 */
	public static final byte U_NONE = 0x0;
	public static final byte U_SINGLE = 0x1;
	public static final byte U_DOUBLE = 0x2;
	/**
	 * getBoldStyle is true only when weight equals exactly this value; any other weight passed to
	 * the constructor, such as 0x0300, reads as not bold.
	 */
	public static final short BOLD = 0x02bc;
	public static final short NOBOLD = 0x0190;
	/*
	 * Horizontal 1-Left 2-Center 3-Right 4-fill 5-justified
	 */
	public static final byte LEFT = 0x01;
	public static final byte CENTER = 0x02;
	public static final byte RIGHT = 0x03;
	/*
	 * Vertical 1-Top 2-Center 3-Bottom 4-Justified
	 */
	public static final byte TOP = 0x01;
	public static final byte BOTTOM = 0x03;
	// UINT Height
	short height;
	// GRBIT
	short grbit;
	// UINT Weight
	short weight;
	// UINT EscapementType
	short effect;
	// UINT(00 0/90 90/180 180/270 270) TextRotation
	short rotation;
	// BYTE
	byte underline;
	// BYTE
	byte hAlignment;
	/**
	 * Takes the vertical codes TOP, BOTTOM or 2 for center.
	 */
	byte vAlignment;
	// UINT
	int color;
	// String FontName
	String fontName;

	public FontInfo() {
		// No GlobalWorksheet is involved here, so color stays 0 and nothing is passed to addColor.
		hAlignment = 0x2;
		vAlignment = 0x2;
	}

	public FontInfo(short height, short grbit, short weight, short effect,
			byte underline, int color, String fontName,
			GlobalWorksheet gw) {
		this.height = height;
		this.grbit = grbit;
		this.weight = weight;
		this.effect = effect;
		this.underline = underline;
		this.color = color;
		// A null gw throws NullPointerException here, after the earlier fields are already
		// assigned.
		gw.addColor(color);
		this.fontName = fontName;
		hAlignment = 0x2;
		vAlignment = 0x2;
	}

	public void setFontHeight(short height) {
		this.height = height;
	}

	public short getFontHeight() {
		return height;
	}

	public void setItalic(boolean b) {
		// Example: grbit 0x0008 with setItalic(true) becomes 0x000A; setItalic(false) clears only
		// bit 0x2.
		grbit = (short) (b ? grbit | ITALIC : grbit & ~ITALIC);
	}

	public void setStrickout(boolean b) {
		grbit = (short) (b ? grbit | STRIKEOUT : grbit & ~STRIKEOUT);
	}

	public void setOutline(boolean b) {
		grbit = (short) (b ? grbit | OUTLINE : grbit & ~OUTLINE);
	}

	public void setShadow(boolean b) {
		grbit = (short) (b ? grbit | SHADOW : grbit & ~SHADOW);
	}

	public boolean getItalic() {
		return (grbit & ITALIC) == ITALIC;
	}

	public boolean getStrickout() {
		return (grbit & STRIKEOUT) == STRIKEOUT;
	}

	public boolean getOutline() {
		return (grbit & OUTLINE) == OUTLINE;
	}

	public boolean getShadow() {
		return (grbit & SHADOW) == SHADOW;
	}

	public short getGrbit() {
		return grbit;
	}

	public void setColor(int c, GlobalWorksheet gw) {
		color = c;
		gw.addColor(c);
	}

	public int getColor() {
		return color;
	}

	public void setBoldStyle(boolean b) {
		// Passing false writes NOBOLD, which replaces any other weight given to the constructor.
		weight = b ? BOLD : NOBOLD;
	}

	public boolean getBoldStyle() {
		return weight == BOLD;
	}

	public void setEffect(short effect) {
		this.effect = effect;
	}

	public short getEffect() {
		return effect;
	}

	// Under line
	public void setUnderline(byte underline) {
		this.underline = underline;
	}

	public byte getUnderline() {
		return underline;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFontName() {
		return fontName;
	}

	public void setRotation(short rotation) {
		this.rotation = rotation;
	}

	public short getRotation() {
		return rotation;
	}

	public void setHAlignment(byte HAlignment) {
		this.hAlignment = HAlignment;
	}

	public byte getHAlignment() {
		return hAlignment;
	}

	public void setVAlignment(byte VAlignment) {
		this.vAlignment = VAlignment;
	}

	public byte getVAlignment() {
		return vAlignment;
	}
}
