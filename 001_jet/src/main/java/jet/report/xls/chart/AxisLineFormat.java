/*
 * One-word record naming which axis line is described: the axis itself, major gridlines, minor
 * gridlines, or walls or floor (values 0 to 3). Input and output move only that word.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class AxisLineFormat extends Biff {
	public static final short ITSELF = 0;

	public static final short MAJORGRID = 1;

	public static final short MINORGRID = 2;

	public static final short WALLORFLOOR = 3;

	short lineType;

	public AxisLineFormat() {

	}

	public AxisLineFormat(short lineTypeValue) {
		lineType = lineTypeValue;
		length = 2;
	}

	public final int opcode() {
		return 4129;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, lineType);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		lineType = readShort(in);
	}
}
