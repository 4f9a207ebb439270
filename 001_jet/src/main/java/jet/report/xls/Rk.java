/*
 * Reads and writes a cell record with opcode 126: row, column and format index as shorts, followed
 * by a 32-bit value.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Rk extends Biff {
    short row;
    short col;
    short xf;
    int value;

    public Rk(short row, short col, short xf, int value) {
        this.row = row;
        this.col = col;
        this.xf = xf;
        this.value = value;
        // A payload length of 10 is three shorts plus one int.
        super.length = 10;
    }

    public final int opcode() {
        return 126;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        writeShort(raf, row);
        writeShort(raf, col);
        writeShort(raf, xf);
        writeInt(raf, value);
        return super.length + 2 * 2;
    }

    public void input(RandomAccessStream raf)
            throws IOException {
        row = readShort(raf);
        col = readShort(raf);
        xf = readShort(raf);
        value = readInt(raf);
    }
}
