/*
 * Models one cell-format record as nine numeric fields, most of them several bit fields packed
 * into one word, which output writes after the Biff header as a 20-byte body. Each getter and
 * setter reads or replaces one field inside its packed word through a mask constant. Masks that do
 * not start at bit 0 are placed with the shift that trailingZeroCount derives from them. GENERAL
 * and VERTICAL_TOP are the inverse masks of their bit groups, and setAlignment and setVAlignment
 * take them to mean "leave the group zero". setAlignment also resets the indent through setIndent,
 * and two instances are equal when all nine packed fields match.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Xf extends Biff {
	/**
	 * Bits 0-3 of flags are single flags. Bits 4-15 (IXFPARENT) hold a 12-bit parent index from 0
	 * to 4095.
	 */
	public static final short FLOCKED = 0x0001;
	public static final short FHIDDEN = 0x0002;
	public static final short FSTYLE = 0x0004;
	public static final short F123PREFIX = 0x0008;
	public static final int IXFPARENT = 0xFFF0;

	/**
	 * Alignment word: bits 0-2 horizontal alignment, bit 3 wrap, bits 4-5 vertical alignment, bit
	 * 7 justify-last and bits 8-15 rotation. GENERAL (0xFFFC) and VERTICAL_TOP (0xFFCF) are the
	 * inverse masks of bits 0-1 and 4-5, not values to OR in.
	 */
	public static final int GENERAL = 0xFFFC;
	public static final short LEFT = 1;
	public static final short CENTER = 2;
	public static final short RIGHT = 3;
	public static final short FILL = 4;
	public static final short JUSTIFY = 5;
	public static final short CENTER_SELECTION = 6;
	public static final short FWRAP = 8;
	public static final int VERTICAL_TOP = 0xFFCF;
	public static final short VERTICAL_CENTER = 0x0010;
	public static final short VERTICAL_BOTTOM = 0x0020;
	public static final short VERTICAL_JUSTIFY = 0x0030;
	public static final short FJUSTLAST = 0x0080;
	public static final int TROT = 0xFF00;

	/**
	 * The indent word packs more than the indent: bits 0-3 indent, bit 4 shrink-to-fit, bit 5
	 * merge, bits 6-7 read order and bits 10-15 the FATR flags.
	 */
	public static final short CINDENT = 0x000F;
	public static final short FSHRINKTOFIT = 0x0010;
	public static final short FMERGECELL = 0x0020;
	public static final int ORDER_CONTEXT = 0xFF3F;
	public static final short ORDER_LTOR = 0x0040;
	public static final short ORDER_RTOL = 0x0080;
	public static final short FATRNUM = 0x0400;
	public static final short FATRFNT = 0x0800;
	public static final short FATRALC = 0x1000;
	public static final short FATRBDR = 0x2000;
	public static final short FATRPAT = 0x4000;
	public static final int FATRPROT = 0x8000;
	/**
	 * borderStyles holds four 4-bit style nibbles: left in bits 0-3, right 4-7, top 8-11 and
	 * bottom 12-15. Each takes one of the codes NONE to SLANTED_DASH_DOT (0-13).
	 */
	public static final short DGLEFT = 0x000F;
	public static final short DGRIGHT = 0x00F0;
	public static final short DGTOP = 0x0F00;
	public static final int DGBOTTOM = 0XF000;
	public static final short NONE = 0;
	public static final short THIN = 1;
	public static final short MEDIUM = 2;
	public static final short DASHED = 3;
	public static final short DOTTED = 4;
	public static final short THICK = 5;
	public static final short DOUBLE = 6;
	public static final short HAIR = 7;
	public static final short MEDIUM_DASHED = 8;
	public static final short DASH_DOT = 9;
	public static final short MEDIUM_DASH_DOT = 10;
	public static final short DASH_DOT_DOT = 11;
	public static final short MEDIUM_DASH_DOT_DOT = 12;
	public static final short SLANTED_DASH_DOT = 13;

	/**
	 * borderLeftRightColors holds 7-bit color indexes, left in bits 0-6 and right in bits 7-13,
	 * plus the diagonal bits 14 and 15. ICVTOP to FLS split the int borderTopBottomDiagColors into
	 * top 0-6, bottom 7-13, diagonal color 14-20, diagonal style 21-24 and bits 26-31. Bit 25 is
	 * left untouched.
	 */
	public static final short ICVLEFT = 0x007F;
	public static final short ICVRIGHT = 0x3F80;
	public static final short DIAGDOWN = 0x4000;
	public static final int DIAGUP = 0x8000;
	public static final int DIAGBOTH = 0xC000;
	public static final int ICVTOP = 0x007F;
	public static final int ICVBOTTOM = 0x3F80;
	public static final int ICVDIAG = 0x1FC000;
	public static final int DGDIAG = 0x1E00000;
	public static final int FLS = 0xFC000000;
	/**
	 * patternColors holds the fore color in bits 0-6, the back color in bits 7-13 and FSXBUTTON at
	 * bit 14.
	 */
	public static final short ICVFORE = 0x007F;
	public static final short ICVBACK = 0x3F80;
	public static final short FSXBUTTON = 0x4000;
	public static final short NO_FILL = 0;
	public static final short SOLID_FOREGROUND = 1;
	public static final short FINE_DOTS = 2;
	public static final short ALT_BARS = 3;
	public static final short SPARSE_DOTS = 4;
	public static final short THICK_HORZ_BANDS = 5;
	public static final short THICK_VERT_BANDS = 6;
	public static final short THICK_BACKWARD_DIAG = 7;
	public static final short THICK_FORWARD_DIAG = 8;
	public static final short BIG_SPOTS = 9;
	public static final short BRICKS = 10;
	public static final short THIN_HORZ_BANDS = 11;
	public static final short THIN_VERT_BANDS = 12;
	public static final short THIN_BACKWARD_DIAG = 13;
	public static final short THIN_FORWARD_DIAG = 14;
	public static final short SQUARES = 15;
	public static final short DIAMONDS = 16;
	short fontIndex;
	short formatIndex;
	short flags;
	short alignment;
	short indent;
	short borderStyles;
	short borderLeftRightColors;
	int borderTopBottomDiagColors;
	short patternColors;
	/**
	 * Scratch value that each shifted accessor recomputes from its mask before use, so its earlier
	 * contents never matter. equals and the copy constructor ignore it.
	 */
	int shift;

	/**
	 * Defaults: FLOCKED is set (flags 1) and vertical alignment is bottom (32 = 0x20).
	 * patternColors 8384 = 0x20C0, which the masks read as fore color 64 and back color 65. All
	 * other fields are zero.
	 */
	public Xf() {
		this((short) 0, (short) 0, (short) 1, (short) 32, (short) 0, (short) 0, (short) 0, 0, (short) 8384);
	}

	/**
	 * Copies the nine packed fields. shift needs no copy because every accessor recomputes it.
	 */
	public Xf(Xf clone) {
		this(clone.fontIndex, clone.formatIndex, clone.flags, clone.alignment, clone.indent, clone.borderStyles, clone.borderLeftRightColors, clone.borderTopBottomDiagColors,
				clone.patternColors);
	}

	public Xf(short fontIndex, short formatIndex, short flags, short alignment, short indent, short borderStyles, short borderLeftRightColors, int borderTopBottomDiagColors,
			short patternColors) {
		// 20 is the body size that output writes: seven 2-byte shorts and one 4-byte int. The
		// values above are stored as given, with no range checks.
		length = 20;
		this.fontIndex = fontIndex;
		this.formatIndex = formatIndex;
		this.flags = flags;
		this.alignment = alignment;
		this.indent = indent;
		this.borderStyles = borderStyles;
		this.borderLeftRightColors = borderLeftRightColors;
		this.borderTopBottomDiagColors = borderTopBottomDiagColors;
		this.patternColors = patternColors;
	}

	/**
	 * 224 is 0xE0.
	 */
	public final int opcode() {
		return 224;
	}

	public String toString() {
		// Appends the nine fields in order with no separator between them.
		return "" + fontIndex + formatIndex + flags + alignment + indent + borderStyles + borderLeftRightColors + borderTopBottomDiagColors + patternColors;
	}

	/**
	 * Expects a non-null Xf: the cast rejects other types with ClassCastException, and isSameAs
	 * dereferences the argument.
	 */
	public boolean equals(Object obj) {
		return isSameAs((Xf) obj);
	}

	/**
	 * The nested conditionals amount to an AND of nine comparisons, returning false at the first
	 * field that differs.
	 */
	boolean isSameAs(Xf obj) {
		return fontIndex == obj.fontIndex ? formatIndex == obj.formatIndex ? flags == obj.flags ? alignment == obj.alignment ? indent == obj.indent ? borderStyles == obj.borderStyles ? borderLeftRightColors == obj.borderLeftRightColors ? borderTopBottomDiagColors == obj.borderTopBottomDiagColors ? patternColors == obj.patternColors : false : false : false
				: false : false : false : false : false;
	}

	public void setFontIndex(short v) {
		this.fontIndex = v;
	}

	public void setFormatIndex(short v) {
		this.formatIndex = v;
	}

	public boolean isLocked() {
		return (flags & FLOCKED) == FLOCKED;
	}

	public void setLocked(boolean v) {
		this.flags = (short) (v ? flags | FLOCKED : flags & ~FLOCKED);
	}

	public boolean isHidden() {
		return (flags & FHIDDEN) == FHIDDEN;
	}

	public void setHidden(boolean v) {
		this.flags = (short) (v ? flags | FHIDDEN : flags & ~FHIDDEN);
	}

	public boolean isStyle() {
		return (flags & FSTYLE) == FSTYLE;
	}

	public void setStyle(boolean v) {
		this.flags = (short) (v ? flags | FSTYLE : flags & ~FSTYLE);
	}

	public boolean is123Prefix() {
		return (flags & F123PREFIX) == F123PREFIX;
	}

	public void set123Prefix(boolean v) {
		this.flags = (short) (v ? flags | F123PREFIX : flags & ~F123PREFIX);
	}

	public void setixfParent(short v) {
		// trailingZeroCount(0xFFF0) is 4, so v lands in bits 4-15 and any bits above the 12 that
		// fit are dropped. Flag bits 0-3 survive; for example, v = 3 gives 0x0030.
		shift = trailingZeroCount(IXFPARENT);
		this.flags = (short) (flags & ~IXFPARENT | v << shift & IXFPARENT);
	}

	public short getixfParent() {
		shift = trailingZeroCount(IXFPARENT);
		// flags is sign-extended to int, but masking with the int 0xFFF0 keeps the value within 0
		// to 4095 before the shift.
		return (short) ((flags & IXFPARENT) >> shift);
	}

	public void setAlignment(int v) {
		// Clears the low three bits, so a value that uses bit 2, such as FILL (4) or
		// CENTER_SELECTION (6), leaves nothing behind for the next value.
		alignment &= 0xFFF8;
		// GENERAL means "leave bits 0-2 zero". Any other v is ORed in as given, with no mask, so
		// any bits of v outside 0-2 reach the neighbouring fields.
		if (v != GENERAL)
			alignment |= v;
		// Any value but LEFT zeroes the indent nibble, because setIndent(0) either writes 0 or
		// clears the nibble, whichever branch it takes. LEFT keeps the current indent.
		if (v != LEFT)
			setIndent((short) 0);
	}

	public boolean isGeneral() {
		// Forcing every bit but 0 and 1 high and comparing with 0xFFFC is true exactly when bits 0
		// and 1 are both clear. The default alignment 0x20 gives true.
		return ((alignment | 0xFFFC) & 0xFFFF) == GENERAL;
	}

	public boolean isLeft() {
		return (alignment & LEFT) == LEFT;
	}

	public boolean isCenter() {
		return (alignment & CENTER) == CENTER;
	}

	public boolean isRight() {
		return (alignment & RIGHT) == RIGHT;
	}

	public boolean isFill() {
		return (alignment & FILL) == FILL;
	}

	public boolean isJustify() {
		return (alignment & JUSTIFY) == JUSTIFY;
	}

	public boolean isCenter_selection() {
		return (alignment & CENTER_SELECTION) == CENTER_SELECTION;
	}

	public boolean isWrap() {
		return (alignment & FWRAP) == FWRAP;
	}

	public void setWrap(boolean v) {
		this.alignment = (short) (v ? alignment | FWRAP : alignment & ~FWRAP);
	}

	public void setVAlignment(int v) {
		// Clears bits 4-5. VERTICAL_TOP leaves them zero, and any other v is ORed in unmasked; for
		// example, VERTICAL_CENTER sets 0x10.
		alignment &= 0xFFCF;
		if (v != VERTICAL_TOP)
			alignment |= v;
	}

	public boolean isVertical_top() {
		// True when bits 4 and 5 are both clear, tested the same way as isGeneral.
		return ((alignment | 0xFFCF) & 0xFFFF) == VERTICAL_TOP;
	}

	public boolean isVertical_center() {
		return (alignment & VERTICAL_CENTER) == VERTICAL_CENTER;
	}

	public boolean isVertical_bottom() {
		return (alignment & VERTICAL_BOTTOM) == VERTICAL_BOTTOM;
	}

	public boolean isVertical_justify() {
		return (alignment & VERTICAL_JUSTIFY) == VERTICAL_JUSTIFY;
	}

	public boolean isJustLast() {
		return (alignment & FJUSTLAST) == FJUSTLAST;
	}

	public void setJustLast(boolean v) {
		this.alignment = (short) (v ? alignment | FJUSTLAST : alignment & ~FJUSTLAST);
	}

	public void setTextRotationDegree(short v) {
		// A negative angle maps to 90 minus the angle, so -45 becomes 135 and -90 becomes 180.
		// Non-negative angles pass through unchanged.
		if (v < 0)
			v = (short) (90 - v);
		setTrot(v);
	}

	public void setTrot(short v) {
		// trailingZeroCount(0xFF00) is 8, so the rotation fills the high byte and only its low 8
		// bits are kept. The low byte of alignment is preserved.
		shift = trailingZeroCount(TROT);
		this.alignment = (short) (alignment & ~TROT | v << shift & TROT);
	}

	public short getTrot() {
		shift = trailingZeroCount(TROT);
		// Masking with the int 0xFF00 before shifting yields 0 to 255 even when the short
		// alignment is negative.
		return (short) ((alignment & TROT) >> shift);
	}

	public void setIndent(short v) {
		// The indent is stored only while isLeft holds; otherwise the nibble is cleared and v is
		// ignored. Only the low 4 bits of v count, so 17 stores 1, and bits 4-15 of indent are
		// never touched here.
		if (isLeft())
			this.indent = (short) (indent & ~CINDENT | v & CINDENT);
		else
			this.indent &= ~CINDENT;
	}

	public short getIndent() {
		return (short) (indent & CINDENT);
	}

	public boolean isShrinkToFit() {
		return (indent & FSHRINKTOFIT) == FSHRINKTOFIT;
	}

	public void setShrinkToFit(boolean v) {
		this.indent = (short) (v ? indent | FSHRINKTOFIT : indent & ~FSHRINKTOFIT);
	}

	public boolean isMergeCell() {
		return (indent & FMERGECELL) == FMERGECELL;
	}

	public void setMergeCell(boolean v) {
		this.indent = (short) (v ? indent | FMERGECELL : indent & ~FMERGECELL);
	}

	public void setReadOrder(int v) {
		// Clears bits 6-7, then ORs v in unmasked. Context order is the state with both bits
		// clear, as isOrder_context tests.
		indent &= 0xFF3F;
		this.indent |= v;
	}

	public boolean isOrder_context() {
		// True when bits 6 and 7 are both clear.
		return ((indent | 0xFF3F) & 0xFFFF) == ORDER_CONTEXT;
	}

	public boolean isOrder_LToR() {
		return (indent & ORDER_LTOR) == ORDER_LTOR;
	}

	public boolean isOrder_RToL() {
		return (indent & ORDER_RTOL) == ORDER_RTOL;
	}

	public boolean isAtrNum() {
		return (indent & FATRNUM) == FATRNUM;
	}

	public void setAtrNum(boolean v) {
		this.indent = (short) (v ? indent | FATRNUM : indent & ~FATRNUM);
	}

	public boolean isAtrFnt() {
		return (indent & FATRFNT) == FATRFNT;
	}

	public void setAtrFnt(boolean v) {
		this.indent = (short) (v ? indent | FATRFNT : indent & ~FATRFNT);
	}

	public boolean isAtrAlc() {
		return (indent & FATRALC) == FATRALC;
	}

	public void setAtrAlc(boolean v) {
		this.indent = (short) (v ? indent | FATRALC : indent & ~FATRALC);
	}

	public boolean isAtrBdr() {
		return (indent & FATRBDR) == FATRBDR;
	}

	public void setAtrBdr(boolean v) {
		this.indent = (short) (v ? indent | FATRBDR : indent & ~FATRBDR);
	}

	public boolean isAtrPat() {
		return (indent & FATRPAT) == FATRPAT;
	}

	public void setAtrPat(boolean v) {
		this.indent = (short) (v ? indent | FATRPAT : indent & ~FATRPAT);
	}

	public boolean isAtrProt() {
		return (indent & FATRPROT) == FATRPROT;
	}

	public void setAtrProt(boolean v) {
		this.indent = (short) (v ? indent | FATRPROT : indent & ~FATRPROT);
	}

	public void setBorderLeft(short v) {
		// The left style sits at bit 0, so no shift is needed. Only the low 4 bits of v are kept.
		this.borderStyles = (short) (borderStyles & ~DGLEFT | v & DGLEFT);
	}

	public short getBorderLeft() {
		return (short) (borderStyles & DGLEFT);
	}

	public void setBorderRight(short v) {
		shift = trailingZeroCount(DGRIGHT);
		// Shift 4 puts the style in bits 4-7; for example, THICK (5) becomes 0x0050.
		this.borderStyles = (short) (borderStyles & ~DGRIGHT | v << shift & DGRIGHT);
	}

	public short getBorderRight() {
		shift = trailingZeroCount(DGRIGHT);
		return (short) ((borderStyles & DGRIGHT) >> shift);
	}

	public void setBorderTop(short v) {
		shift = trailingZeroCount(DGTOP);
		// Shift 8 puts the style in bits 8-11; for example, THIN becomes 0x0100.
		this.borderStyles = (short) (borderStyles & ~DGTOP | v << shift & DGTOP);
	}

	public short getBorderTop() {
		shift = trailingZeroCount(DGTOP);
		return (short) ((borderStyles & DGTOP) >> shift);
	}

	public void setBorderBottom(short v) {
		shift = trailingZeroCount(DGBOTTOM);
		// Shift 12 fills the top nibble, so a style of 8 or more makes the short negative. The
		// getter's int mask still keeps its result within 0-15.
		this.borderStyles = (short) (borderStyles & ~DGBOTTOM | v << shift & DGBOTTOM);
	}

	public short getBorderBottom() {
		shift = trailingZeroCount(DGBOTTOM);
		return (short) ((borderStyles & DGBOTTOM) >> shift);
	}

	public void setIcvLeft(int v) {
		// Keeps the low 7 bits of v, a color index from 0 to 127.
		this.borderLeftRightColors = (short) (borderLeftRightColors & ~ICVLEFT | v & ICVLEFT);
	}

	public int getIcvLeft() {
		return borderLeftRightColors & ICVLEFT;
	}

	public void setIcvRight(int v) {
		shift = trailingZeroCount(ICVRIGHT);
		// Shift 7 places the right color in bits 7-13, leaving the left color and the diagonal
		// bits as they were.
		this.borderLeftRightColors = (short) (borderLeftRightColors & ~ICVRIGHT | v << shift & ICVRIGHT);
	}

	public int getIcvRight() {
		shift = trailingZeroCount(ICVRIGHT);
		return (borderLeftRightColors & ICVRIGHT) >> shift;
	}

	public boolean isDiagdown() {
		return (borderLeftRightColors & DIAGDOWN) == DIAGDOWN;
	}

	public void setDiagdown(boolean v) {
		this.borderLeftRightColors = (short) (v ? borderLeftRightColors | DIAGDOWN : borderLeftRightColors & ~DIAGDOWN);
	}

	public boolean isDiagup() {
		return (borderLeftRightColors & DIAGUP) == DIAGUP;
	}

	public void setDiagup(boolean v) {
		// DIAGUP is the int 0x8000, which is bit 15 of the short, so setting it makes the field
		// negative after the cast.
		this.borderLeftRightColors = (short) (v ? borderLeftRightColors | DIAGUP : borderLeftRightColors & ~DIAGUP);
	}

	public boolean isDiagboth() {
		// Needs both bits 14 and 15 set. setDiagboth(false) clears both at once.
		return (borderLeftRightColors & DIAGBOTH) == DIAGBOTH;
	}

	public void setDiagboth(boolean v) {
		this.borderLeftRightColors = (short) (v ? borderLeftRightColors | DIAGBOTH : borderLeftRightColors & ~DIAGBOTH);
	}

	public void setIcvTop(int v) {
		this.borderTopBottomDiagColors = borderTopBottomDiagColors & ~ICVTOP | v & ICVTOP;
	}

	public int getIcvTop() {
		return borderTopBottomDiagColors & ICVTOP;
	}

	public void setIcvBottom(int v) {
		shift = trailingZeroCount(ICVBOTTOM);
		// Shift 7 places the bottom color in bits 7-13 of the int.
		this.borderTopBottomDiagColors = borderTopBottomDiagColors & ~ICVBOTTOM | v << shift & ICVBOTTOM;
	}

	public int getIcvBottom() {
		shift = trailingZeroCount(ICVBOTTOM);
		return (borderTopBottomDiagColors & ICVBOTTOM) >> shift;
	}

	public void setIcvDiag(int v) {
		shift = trailingZeroCount(ICVDIAG);
		// Shift 14 places a 7-bit color in bits 14-20; for example, color 8 gives 0x20000.
		this.borderTopBottomDiagColors = borderTopBottomDiagColors & ~ICVDIAG | v << shift & ICVDIAG;
	}

	public int getIcvDiag() {
		shift = trailingZeroCount(ICVDIAG);
		return (borderTopBottomDiagColors & ICVDIAG) >> shift;
	}

	public void setDgDiag(short v) {
		shift = trailingZeroCount(DGDIAG);
		// Shift 21 places the 4-bit diagonal style in bits 21-24.
		this.borderTopBottomDiagColors = borderTopBottomDiagColors & ~DGDIAG | v << shift & DGDIAG;
	}

	public short getDgDiag() {
		shift = trailingZeroCount(DGDIAG);
		return (short) ((borderTopBottomDiagColors & DGDIAG) >> shift);
	}

	public void setFls(int v) {
		shift = trailingZeroCount(FLS);
		// Shift 26 places v in bits 26-31, and anything above its low 6 bits is lost in the shift.
		this.borderTopBottomDiagColors = borderTopBottomDiagColors & ~FLS | v << shift & FLS;
	}

	public int getFls() {
		shift = trailingZeroCount(FLS);
		return (borderTopBottomDiagColors & FLS) >> shift;
	}

	public void setIcvFore(int v) {
		this.patternColors = (short) (patternColors & ~ICVFORE | v & ICVFORE);
	}

	public int getIcvFore() {
		return patternColors & ICVFORE;
	}

	public void setIcvBack(int v) {
		shift = trailingZeroCount(ICVBACK);
		// Shift 7 places the back color in bits 7-13.
		this.patternColors = (short) (patternColors & ~ICVBACK | v << shift & ICVBACK);
	}

	public int getIcvBack() {
		shift = trailingZeroCount(ICVBACK);
		return (patternColors & ICVBACK) >> shift;
	}

	public boolean isSxButton() {
		return (patternColors & FSXBUTTON) == FSXBUTTON;
	}

	public void setSxButton(boolean v) {
		this.patternColors = (short) (v ? patternColors | FSXBUTTON : patternColors & ~FSXBUTTON);
	}

	int trailingZeroCount(int v) {
		// Counts the zero bits below the lowest set bit of v, which is the shift that aligns a
		// mask's field to bit 0. For example, 0x3F80 gives 7 and 0xFC000000 gives 26. Zero returns
		// 0 without looping, since the loop would never find a set bit.
		int count = 0;
		if (v != 0) {
			for (; (v & 1) == 0; v >>= 1)
				count++;
		}
		return count;
	}

	public int output(RandomAccessStream stream) throws IOException {
		// super.output runs first. The nine fields then go out in declaration order, with the
		// colors int as 4 bytes, and the return counts the 20-byte body plus 4.
		super.output(stream);
		writeShort(stream, fontIndex);
		writeShort(stream, formatIndex);
		writeShort(stream, flags);
		writeShort(stream, alignment);
		writeShort(stream, indent);
		writeShort(stream, borderStyles);
		writeShort(stream, borderLeftRightColors);
		writeInt(stream, borderTopBottomDiagColors);
		writeShort(stream, patternColors);
		return length + 4;
	}
}
