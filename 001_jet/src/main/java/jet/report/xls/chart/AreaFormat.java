/*
 * Area fill format record with foreground and background colours as 32-bit RGB values, a pattern,
 * option bits and two palette indices. The index pair either comes from the caller or is looked up
 * from the RGB values through the GlobalWorksheet. Output and input move all six fields in the
 * same order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class AreaFormat extends Biff {

	public static final short AUTOFORMAT = 0x0001;

	public static final short SWAP = 0x0002;

	short pattern;

	short options;

	short icvFore;

	short icvBack;

	int foreRgb;

	int backRgb;

	public AreaFormat() {

	}

	public AreaFormat(int foreRgbValue, int backRgbValue, short patternValue, short optionValue, GlobalWorksheet global) {

		foreRgb = foreRgbValue;
		backRgb = backRgbValue;
		pattern = patternValue;
		options = optionValue;
		// Each RGB value is mapped through global.getColorIndex and the result is narrowed to
		// short, so the record carries both forms of each colour.
		icvFore = (short) global.getColorIndex(foreRgbValue);
		icvBack = (short) global.getColorIndex(backRgbValue);

		// 16 bytes = two 4-byte ints plus four shorts.
		length = 16;
	}

	public AreaFormat(int foreRgbValue, int backRgbValue, short patternValue, short optionValue, short icvForeValue,
			short icvBackValue) {

		foreRgb = foreRgbValue;
		backRgb = backRgbValue;
		pattern = patternValue;
		options = optionValue;
		icvFore = icvForeValue;
		icvBack = icvBackValue;

		length = 16;
	}

	public final int opcode() {
		return 4106;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeInt(out, foreRgb);
		writeInt(out, backRgb);
		writeShort(out, pattern);
		writeShort(out, options);
		writeShort(out, icvFore);
		writeShort(out, icvBack);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		foreRgb = readInt(in);
		backRgb = readInt(in);
		pattern = readShort(in);
		options = readShort(in);
		icvFore = readShort(in);
		icvBack = readShort(in);
	}

	public void setPattern(short value) {
		this.pattern = value;
	}

	public short getPattern() {
		return this.pattern;
	}

	public boolean isAutoFormat() {
		// Uses the literal masks 1 and 2, which match AUTOFORMAT and SWAP.
		return ((options & 1) == 1);
	}

	public boolean isSwap() {
		return ((options & 2) == 2);
	}

	public int getIcvFore() {
		return icvFore;
	}

	public int getIcvBack() {
		return icvBack;
	}
}
