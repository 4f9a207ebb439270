/*
 * Stores a cell range as inclusive first and last row and column indices and writes it as the
 * record with opcode 0x200, which has a 14-byte body.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// DIMENSIONS(0x200)
public class Dimensions extends Biff {
    // UINT32 FirstRow
    int firstRow;
    // UINT32 LastRowPlus1
    int lastRow;
    // UINT16 FirstCol
    int firstCol;
    // UINT16 LastColPlus1
    int lastCol;

    public Dimensions() {
        length = 14;
    }

    public Dimensions(int firstRow, int lastRow, short firstCol, short lastCol) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
        length = 14;
    }

    public final int opcode() {
        return 0x00200;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeInt(out, firstRow);
        // The record keeps one past the last row and column, so lastRow 9 is written as 10; input
        // subtracts 1 to undo this.
        writeInt(out, lastRow + 1);
        writeShort(out, (short) firstCol);
        writeShort(out, (short) (lastCol + 1));
        // The two zero bytes bring the body to 14 bytes (4+4+2+2+2).
        writeShort(out, (short) 0); // reserved
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
        firstRow = readInt(in);
        lastRow = readInt(in) - 1;
        firstCol = readShort(in);
        lastCol = readShort(in) - 1;
        readShort(in); // reserved
    }
}
