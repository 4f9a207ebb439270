/*
 * Holds the record with opcode 0x55, whose 2-byte body is the columnWidth short. output writes
 * that short and returns 6, and input reads it back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// DEFAULT COLUMN WIDTH(0x55)
public class DefColWidth extends Biff {
    // Width
    short columnWidth;

    public DefColWidth() {
        length = 2;
    }

    public final int opcode() {
        return 0x0055;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeShort(out, columnWidth);
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
        columnWidth = readShort(in);
    }
}
