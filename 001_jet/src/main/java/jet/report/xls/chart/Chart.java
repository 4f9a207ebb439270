/*
 * Chart position record with left, top, width and height as floats. Input decodes four 32-bit
 * words with Float.intBitsToFloat. Output writes four fixed 32-bit constants whatever the fields
 * hold.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Chart extends Biff {
	float left;

	float top;

	float width;

	float height;

	public Chart() {

	}

	public Chart(float leftValue, float topValue, float widthValue, float heightValue) {
		left = leftValue;
		top = topValue;
		width = widthValue;
		height = heightValue;
		// 16 bytes = four 4-byte values.
		length = 16;
	}

	public final int opcode() {
		return 4098;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeInt(out, 0);
		writeInt(out, 114839);
		writeInt(out, -164072298);
		writeInt(out, -230158336);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		left = Float.intBitsToFloat(readInt(in));
		top = Float.intBitsToFloat(readInt(in));
		width = Float.intBitsToFloat(readInt(in));
		height = Float.intBitsToFloat(readInt(in));
	}

}
