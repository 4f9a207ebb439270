/*
 * Holds value-axis scaling on top of AxisInfo: maximum, minimum, increment and cross value, plus a
 * flags word of AUTO bits. The setters keep values and flags in step, so a zero maximum, minimum
 * or cross value turns its automatic flag on and a nonzero one turns it off. The increment can
 * only clear AUTOMAJOR.
 */
package jet.report.xls;

public class YAxisInfo extends AxisInfo {
	public static final byte NONE = 0;
	public static final byte INSIDE = 1;
	public static final byte OUTSIDE = 2;
	public static final byte CROSS = 3;
	public static final short AUTOMIN = 1;
	public static final short AUTOMAX = 2;
	public static final short AUTOMAJOR = 4;
	public static final short AUTOMINOR = 8;
	public static final short AUTOCROSS = 16;
	public static final short LOGSCALE = 32;
	public static final short REVERSE = 64;
	public static final short MAXCROSS = 128;
	double maxValue;
	double minValue;
	double increment;
	double crossValue;
	short flags;

	public YAxisInfo() {
		// 31 sets AUTOMIN, AUTOMAX, AUTOMAJOR, AUTOMINOR and AUTOCROSS (1+2+4+8+16), and every
		// value starts at 0.0.
		flags = 31;
	}

	public YAxisInfo(LineFormatInfo axisLine, FontInfo labelInfo, byte labelAlignment, short labelFrequency, boolean visible, double maxValue, double minValue, double crossValue) {
		super(axisLine, labelInfo, labelAlignment, labelFrequency, visible);
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.crossValue = crossValue;
		// 12 starts with only AUTOMAJOR and AUTOMINOR (4+8). Each limit passed as 0.0 then adds
		// its own auto bit, so maxValue 0, minValue 5 and crossValue 1 give flags 14.
		flags = 12;
		if (maxValue == 0.0D)
			setAutoMax(true);
		if (minValue == 0.0D)
			setAutoMin(true);
		if (crossValue == 0.0D)
			setAutoCross(true);
	}

	public void setMaxValue(double v) {
		maxValue = v;
		// -0.0 also compares equal to 0.0 and counts as automatic, while NaN compares unequal and
		// clears the flag.
		if (v == 0.0D)
			setAutoMax(true);
		else
			setAutoMax(false);
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMinValue(double v) {
		minValue = v;
		if (v == 0.0D)
			setAutoMin(true);
		else
			setAutoMin(false);
	}

	public double getMinValue() {
		return minValue;
	}

	public void setIncrement(double v) {
		increment = v;
		// A zero increment leaves AUTOMAJOR as it was, so once cleared it stays cleared until
		// setAutoMajor(true).
		if (v != 0.0D)
			setAutoMajor(false);
	}

	public double getIncrement() {
		return increment;
	}

	public void setCrossValue(double v) {
		crossValue = v;
		if (v == 0.0D)
			setAutoCross(true);
		else
			setAutoCross(false);
	}

	public double getCrossValue() {
		return crossValue;
	}

	public boolean isAutoMin() {
		return (flags & AUTOMIN) == AUTOMIN;
	}

	public void setAutoMin(boolean v) {
		this.flags = (short) (v ? flags | AUTOMIN : flags & ~AUTOMIN);
	}

	public boolean isAutoMax() {
		return (flags & AUTOMAX) == AUTOMAX;
	}

	public void setAutoMax(boolean v) {
		this.flags = (short) (v ? flags | AUTOMAX : flags & ~AUTOMAX);
	}

	public boolean isAutoMajor() {
		return (flags & AUTOMAJOR) == AUTOMAJOR;
	}

	public void setAutoMajor(boolean v) {
		this.flags = (short) (v ? flags | AUTOMAJOR : flags & ~AUTOMAJOR);
	}

	public boolean isAutoMinor() {
		return (flags & AUTOMINOR) == AUTOMINOR;
	}

	public void setAutoMinor(boolean v) {
		this.flags = (short) (v ? flags | AUTOMINOR : flags & ~AUTOMINOR);
	}

	public boolean isAutoCross() {
		return (flags & AUTOCROSS) == AUTOCROSS;
	}

	public void setAutoCross(boolean v) {
		this.flags = (short) (v ? flags | AUTOCROSS : flags & ~AUTOCROSS);
	}
}
