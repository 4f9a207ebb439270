/*
 * Builds a record holding a cell range (first and last row and column) and a text. The text is
 * stored as two bytes per character, low byte first, and ended by two zero bytes. Output and input
 * share one layout: a short repeating the opcode, the four range shorts, then the text bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * TIP
 */

class Tip extends Biff {
    private short firstRow;
    private short lastRow;
    private short firstCol;
    private short lastCol;
    private byte[] textBytes;

    public int opcode() {
	return 0x800;
    }

    Tip() {
        super();
    }

    public Tip(short firstRow,
			   short lastRow,
			   short firstCol,
			   short lastCol,
			   String text) {
	super();
	this.firstRow = firstRow;
	this.lastRow = lastRow;
	this.firstCol = firstCol;
	this.lastCol = lastCol;

	int len = text.length();
	char[] chars = new char[len];
	text.getChars(0, len, chars, 0);

	// Each char takes two bytes, plus a two-byte terminator, so "Hi" becomes 6 bytes and length
	// becomes 10 + 6 = 16.
	textBytes = new byte[len * 2 + 2];
	int index = 0;
	for (int i = 0; i < len; i++) {
	    textBytes[index++] = (byte)chars[i];
	    textBytes[index++] = (byte)(chars[i] >> 8);
	}
	textBytes[index++] = (byte)0;
	textBytes[index++] = (byte)0;
	// 2 for the leading opcode short, 8 for the four range shorts, then the text bytes.
	length = 2 + 2 * 2 + 2 + 2 + textBytes.length;
    }

    public int output(RandomAccessStream fBut) throws IOException {
       
		super.output(fBut);
		writeShort(fBut, (short)0x800);
		writeShort(fBut, firstRow);
		writeShort(fBut, lastRow);
		writeShort(fBut, firstCol);
		writeShort(fBut, lastCol);
		fBut.writeByteArray(textBytes);

		return length + 4;
    }

    public void input(RandomAccessStream fBut) throws IOException {
	// Skips the leading short. The text length is whatever remains of length after the 10 fixed
	// bytes, so length must already hold the body size.
	readShort(fBut);
	firstRow = readShort(fBut);
	lastRow = readShort(fBut);
	firstCol = readShort(fBut);
	lastCol = readShort(fBut);
	textBytes = fBut.readByteArray(length - 2 - 2 * 2 - 2 - 2);
    }
}
