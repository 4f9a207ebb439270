/*
 * Bar or column chart-type record with three words: gap width, overlap and flags. The flag bits
 * select transpose, stacking, 100 percent stacking and shadow. Each is/set pair reads or changes
 * one bit.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Bar extends Biff {
	public static final short TRANSPOSE = 0x0001;

	public static final short STACKED = 0x0002;

	public static final short F100 = 0x0004;

	public static final short HASSHADOW = 0x0008;

	/**
	 * Gap width and overlap are written as given with no range checks; a negative overlap is
	 * representable because the field is signed.
	 */
	short gapWidth;

	short overlap;

	short flags;

	public Bar() {

	}

	public Bar(short gapWidthValue, short overlapValue, short flagsValue) {
		gapWidth = gapWidthValue;
		overlap = overlapValue;
		flags = flagsValue;
		// 6 bytes = three shorts.
		length = 6;
	}

	public final int opcode() {
		return 4119;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, gapWidth);
		writeShort(out, overlap);
		writeShort(out, flags);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		gapWidth = readShort(in);
		overlap = readShort(in);
		flags = readShort(in);
	}

	public boolean isTranspose() {
		return ((flags & TRANSPOSE) == TRANSPOSE);
	}

	public void setTranspose(boolean value) {
		flags = (short) (value ? (flags | TRANSPOSE) : (flags & ~TRANSPOSE));
	}

	public boolean isStacked() {
		return ((flags & STACKED) == STACKED);
	}

	public void setStacked(boolean value) {
		flags = (short) (value ? (flags | STACKED) : (flags & ~STACKED));
	}

	public boolean isF100() {
		return ((flags & F100) == F100);
	}

	public void setF100(boolean value) {
		// F100 is a separate bit from STACKED, so setting it does not also set STACKED.
		flags = (short) (value ? (flags | F100) : (flags & ~F100));
	}

	public boolean isHasShadow() {
		return ((flags & HASSHADOW) == HASSHADOW);
	}

	public void setHasShadow(boolean value) {
		flags = (short) (value ? (flags | HASSHADOW) : (flags & ~HASSHADOW));
	}
}
