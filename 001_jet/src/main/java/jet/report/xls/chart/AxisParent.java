/*
 * Axis-group record: a type word followed by x, y, width and height as 32-bit ints, 18 bytes in
 * all. Fields are set by the constructor or by input, and output writes them back in the same
 * order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class AxisParent extends Biff {
	short type;

	int x;

	int y;

	int width;

	int height;

	public AxisParent() {

	}

	public AxisParent(short typeValue, int xValue, int yValue, int widthValue, int heightValue) {

		type = typeValue;
		x = xValue;
		y = yValue;
		width = widthValue;
		height = heightValue;
		length = 18;
	}

	public final int opcode() {
		return 4161;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, type);
		writeInt(out, x);
		writeInt(out, y);
		writeInt(out, width);
		writeInt(out, height);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		type = readShort(in);
		x = readInt(in);
		y = readInt(in);
		width = readInt(in);
		height = readInt(in);
	}
}
