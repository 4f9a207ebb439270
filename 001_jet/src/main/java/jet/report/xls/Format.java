/*
 * Record with opcode 0x041e that pairs a 2-byte format index with a pattern string stored as a
 * BUnicode with setHighByte(true). length is 2 plus the string's reported length. output writes
 * the index and then the string.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// FORMAT(0x041e(1054))
public class Format extends Biff {

    // UINT16
    short index;
    BUnicode formatText;// unicode string

    public Format(short index, String patternStr, String localName) {
        this.index = index;
        formatText = new BUnicode(patternStr);
        formatText.setHighByte(true);
        length = 2 + formatText.getLength();
    }

    public final int opcode() {
        return 0x041e;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeShort(out, index);
        formatText.output(out, this);
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
    }
}
