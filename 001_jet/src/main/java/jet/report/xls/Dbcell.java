/*
 * Builds the record with opcode 0xd7, whose body is one 4-byte row offset followed by a list of
 * 2-byte cell offsets. Callers set the row offset and append cell offsets in the order they should
 * appear. output writes them after the header and returns the total bytes, and getLength reports
 * the same total without writing.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// DB CELL(label 0xd7(215)): Stream offsets number(4byte)+Cell coordinate offsets
public class Dbcell extends Biff {

    /**
     * Written as a 4-byte int ahead of every cell offset.
     */
    int rowOffset;

    /**
     * Null until the first addCellOffset, then exactly as long as the number of offsets added,
     * kept in insertion order.
     */
    short cellOffsets[];

    public final int opcode() {
        return 0x00d7;
    }

    public void setRowOffset(int offset) {
        rowOffset = offset;
    }

    public void addCellOffset(short offset) {
        // Each call allocates a new array one slot longer and copies the old entries into it, so
        // the array never has unused slots.
        if (cellOffsets == null) {
            cellOffsets = new short[1];
        } else {
            short newCellOffsets[] = new short[cellOffsets.length + 1];
            System.arraycopy(cellOffsets, 0, newCellOffsets, 0, cellOffsets.length);
            cellOffsets = newCellOffsets;
        }
        cellOffsets[cellOffsets.length - 1] = offset;
    }

    public int getRowOffset() {
        return rowOffset;
    }

    public short getCellOffsetAt(int index) {
        // Throws NullPointerException if no offset was added, or ArrayIndexOutOfBoundsException
        // for an index outside 0..getNumCellOffsets()-1.
        return cellOffsets[index];
    }

    public int getNumCellOffsets() {
        return cellOffsets == null ? 0 : cellOffsets.length;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        // Example: 3 cell offsets give length 4 + 3*2 = 10, and the method returns 14.
        length = cellOffsets == null || cellOffsets.length == 0 ? 4 : 4 + cellOffsets.length * 2;
        super.output(out);
        writeInt(out, rowOffset);
        if (cellOffsets != null) {
            for (int i = 0; i < cellOffsets.length; i++) {
                writeShort(out, cellOffsets[i]); 
            }
        }
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
    }

    public int getLength() {
        // Like output, this gives a 4-byte body if no cell offset was ever added, since cellOffsets
        // stays null until then.
        length = cellOffsets == null || cellOffsets.length == 0 ? 4 : 4 + cellOffsets.length * 2;
        return length + 4;
    }
}
