/*
 * Holds an extern sheet index and a first-to-last sheet range as three shorts, and writes them in
 * that order through a Biff's write helpers.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Xti {
	short externSheetIndex;
	short firstSheet;
	short lastSheet;

	public Xti() {
	}

	public Xti(short externSheetIndex, short firstSheet, short lastSheet) {
		this.externSheetIndex = externSheetIndex;
		this.firstSheet = firstSheet;
		this.lastSheet = lastSheet;
	}

	/**
	 * Six bytes, matching the three 2-byte shorts that writeTo writes.
	 */
	protected int getLength() {
		return 6;
	}

	void writeTo(RandomAccessStream stream, Biff writer) throws IOException {
		writer.writeShort(stream, externSheetIndex);
		writer.writeShort(stream, firstSheet);
		writer.writeShort(stream, lastSheet);
	}
}
