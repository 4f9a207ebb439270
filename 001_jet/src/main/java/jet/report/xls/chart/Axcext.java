/*
 * Category-axis scale record made of nine 16-bit words: category minimum and maximum, major and
 * minor step values with their units, a base unit, the crossing value and a flags word. Eight flag
 * bits mark which of these settings are automatic and whether the axis is treated as dates. The
 * constructor takes all nine words at once. Input and output read and write them in the same
 * order, so any field added here must go at the same position in both.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Axcext extends Biff {
	public static final short AUTOMIN = 0x0001;

	public static final short AUTOMAX = 0x0002;

	public static final short AUTOMAJOR = 0x0004;

	public static final short AUTOMINOR = 0x0008;

	public static final short DATEAXIS = 0x0010;

	public static final short AUTOBASE = 0x0020;

	public static final short AUTOCROSS = 0x0040;

	public static final short AUTODATE = 0x0080;

	/**
	 * The eight value fields are stored and written as given, with no checks against each other or
	 * the flags.
	 */
	short categoryMin;

	short categoryMax;

	short majorValue;

	short majorUnit;

	short minorValue;

	short minorUnit;

	short baseUnit;

	short crossValue;

	/**
	 * Bits 0x0001 to 0x0080 are defined; for example 0x0003 means automatic minimum and maximum.
	 */
	short flags;

	public Axcext() {
	}

	/**
	 * Parameter order matches field and write order, so swapping two arguments silently swaps the
	 * written values.
	 */
	public Axcext(short categoryMinValue, short categoryMaxValue, short majorValueValue, short majorUnitValue,
			short minorValueValue, short minorUnitValue, short baseUnitValue, short crossValueValue, short flag) {
		categoryMin = categoryMinValue;
		categoryMax = categoryMaxValue;
		majorValue = majorValueValue;
		majorUnit = majorUnitValue;
		minorValue = minorValueValue;
		minorUnit = minorUnitValue;
		baseUnit = baseUnitValue;
		crossValue = crossValueValue;
		flags = flag;

		// 18 bytes = nine shorts.
		length = 18;
	}

	public final int opcode() {
		return 4194;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, categoryMin);
		writeShort(out, categoryMax);
		writeShort(out, majorValue);
		writeShort(out, majorUnit);
		writeShort(out, minorValue);
		writeShort(out, minorUnit);
		writeShort(out, baseUnit);
		writeShort(out, crossValue);
		writeShort(out, flags);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		categoryMin = readShort(in);
		categoryMax = readShort(in);
		majorValue = readShort(in);
		majorUnit = readShort(in);
		minorValue = readShort(in);
		minorUnit = readShort(in);
		baseUnit = readShort(in);
		crossValue = readShort(in);
		flags = readShort(in);
	}

	public boolean isAutoMin() {
		return ((flags & AUTOMIN) == AUTOMIN);
	}

	public void setAutoMin(boolean value) {
		// Each setter ORs in or masks out one bit and narrows back to short, so the other bits
		// stay as they were.
		flags = (short) (value ? (flags | AUTOMIN) : (flags & ~AUTOMIN));
	}

	public boolean isAutoMax() {
		return ((flags & AUTOMAX) == AUTOMAX);
	}

	public void setAutoMax(boolean value) {
		flags = (short) (value ? (flags | AUTOMAX) : (flags & ~AUTOMAX));
	}

	public boolean isAutoMajor() {
		return ((flags & AUTOMAJOR) == AUTOMAJOR);
	}

	public void setAutoMajor(boolean value) {
		flags = (short) (value ? (flags | AUTOMAJOR) : (flags & ~AUTOMAJOR));
	}

	public boolean isAutoMinor() {
		return ((flags & AUTOMINOR) == AUTOMINOR);
	}

	public void setAutoMinor(boolean value) {
		flags = (short) (value ? (flags | AUTOMINOR) : (flags & ~AUTOMINOR));
	}

	public boolean isDateAxis() {
		return ((flags & DATEAXIS) == DATEAXIS);
	}

	public void setDateAxis(boolean value) {
		flags = (short) (value ? (flags | DATEAXIS) : (flags & ~DATEAXIS));
	}

	public boolean isAutoBase() {
		return ((flags & AUTOBASE) == AUTOBASE);
	}

	public void setAutoBase(boolean value) {
		flags = (short) (value ? (flags | AUTOBASE) : (flags & ~AUTOBASE));
	}

	public boolean isAutoCross() {
		return ((flags & AUTOCROSS) == AUTOCROSS);
	}

	/**
	 * Spelled setAutocross with a lower-case c, unlike isAutoCross; callers must use this
	 * spelling.
	 */
	public void setAutocross(boolean value) {
		flags = (short) (value ? (flags | AUTOCROSS) : (flags & ~AUTOCROSS));
	}

	public boolean isAutoDate() {
		return ((flags & AUTODATE) == AUTODATE);
	}

	public void setAutoDate(boolean value) {
		flags = (short) (value ? (flags | AUTODATE) : (flags & ~AUTODATE));
	}

}
