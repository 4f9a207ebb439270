/*
 * Category-axis range record of four words: crossing position, spacing, the point where the value
 * axis crosses, and flags. Three read-only tests cover crossing between categories, crossing at
 * the maximum, and reversed order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class CaterRange extends Biff {
	public static final short BETWEEN = 0x0001;

	public static final short MAXCROSS = 0x0002;

	public static final short REVERSE = 0x0004;

	short position;

	short spacing;

	short crossAt;

	short flags;

	public CaterRange() {
	}

	/**
	 * The first argument, named categoryValue, is stored in position.
	 */
	public CaterRange(short categoryValue, short spacingValue, short crossAtValue, short flagsValue) {
		position = categoryValue;
		spacing = spacingValue;
		crossAt = crossAtValue;
		flags = flagsValue;
		// 8 bytes = four shorts.
		length = 8;
	}

	public final int opcode() {
		return 4128;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, position);
		writeShort(out, spacing);
		writeShort(out, crossAt);
		writeShort(out, flags);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		position = readShort(in);
		spacing = readShort(in);
		crossAt = readShort(in);
		flags = readShort(in);
	}

	public boolean isBetween() {
		// Bits other than 0x0001 to 0x0004 are kept but have no accessor.
		return (flags & BETWEEN) == BETWEEN;
	}

	public boolean isMaxcross() {
		return (flags & MAXCROSS) == MAXCROSS;
	}

	public boolean isReverse() {
		return (flags & REVERSE) == REVERSE;
	}
}
