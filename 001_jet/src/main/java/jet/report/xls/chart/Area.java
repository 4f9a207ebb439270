/*
 * Area chart-type record whose whole body is one 16-bit flags word, with bits for stacked, 100
 * percent and shadow. The getters and setters each read or change one bit and leave the others
 * alone.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Area extends Biff {
	public static final short STACKED = 0x0001;

	public static final short F100 = 0x0002;

	public static final short HASSHADOW = 0x0004;

	short flags;

	/**
	 * Sets neither flags nor length; input then fills flags.
	 */
	public Area() {

	}

	public Area(short flagsValue) {
		flags = flagsValue;
		length = 2;
	}

	public final int opcode() {
		return 4122;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, flags);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		flags = readShort(in);
	}

	public boolean isStacked() {
		return ((flags & STACKED) == STACKED);
	}

	public void setStacked(boolean value) {
		// Setting ORs the bit in and clearing ANDs with its complement; the cast back to short is
		// needed because the bitwise arithmetic produces an int.
		flags = (short) (value ? (flags | STACKED) : (flags & ~STACKED));
	}

	public boolean isF100() {
		return ((flags & F100) == F100);
	}

	public void setF100(boolean value) {
		flags = (short) (value ? (flags | F100) : (flags & ~F100));
	}

	public boolean isHasShadow() {
		return (flags & HASSHADOW) == HASSHADOW;
	}

	public void setHasShadow(boolean value) {
		flags = (short) (value ? (flags | HASSHADOW) : (flags & ~HASSHADOW));
	}
}
