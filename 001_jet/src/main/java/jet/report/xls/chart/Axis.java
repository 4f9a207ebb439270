/*
 * Axis record made of a type word (category or X, value, or series) followed by 16 bytes. Output
 * writes those bytes as zeros and input reads and discards them, which gives the fixed 18-byte
 * length.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Axis extends Biff {
	public static final short CATORXAXIS = 0;

	public static final short VALUEAXIS = 1;

	public static final short SERIESAXIS = 2;

	short type;

	public Axis() {

	}

	public Axis(short typeValue) {
		type = typeValue;
		length = 18;
	}

	public final int opcode() {
		return 4125;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, type);
		writeInt(out, 0);
		writeInt(out, 0);
		writeInt(out, 0);
		writeInt(out, 0);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		type = readShort(in);
		readInt(in);
		readInt(in);
		readInt(in);
		readInt(in);

	}

	/**
	 * Package-private, so only classes in this package can read the type.
	 */
	short getType() {
		return type;
	}
}
