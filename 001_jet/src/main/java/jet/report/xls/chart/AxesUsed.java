/*
 * One-word record giving how many axis groups the chart uses. PRIMARY (1) and PRIANDSECOND (2) are
 * the named values, but any short is accepted and written.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class AxesUsed extends Biff {
	public final static short PRIMARY = 1;
	
	public final static short PRIANDSECOND = 2;

	short axesUsed;

	public AxesUsed() {

	}

	public AxesUsed(short axesUsedValue) {
		axesUsed = axesUsedValue;
		length = 2;
	}

	public final int opcode() {
		return 4166;
	}

	
	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, axesUsed);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		axesUsed = readShort(in);
	}

}
