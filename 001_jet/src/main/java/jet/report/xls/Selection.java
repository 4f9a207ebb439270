/*
 * Reads and writes a selection record with opcode 29. It holds a pane byte, the active cell's row
 * and column, the active reference index, a reference count, and six raw bytes that input and
 * output copy as they are.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Selection extends Biff {
    public static final byte BOTTOMRIGHT = 0;
    public static final byte TOPRIGHT = 1;
    public static final byte BOTTOMLEFT = 2;
    public static final byte TOPLEFT = 3;
    /**
     * Shares the value 3 with TOPLEFT.
     */
    public static final byte NOSPLITS = 3;
    byte pane;
    byte data[];
    short rowActive;
    short colActive;
    short activeRef;
    short refCount;

    public Selection() {
    }

    public Selection(byte pane, short rowActive, short colActive, short activeRef, short refCount) {
        // 15 = 1 pane byte + four shorts (8) + the 6-byte data block.
        super.length = 15;
        this.pane = pane;
        this.rowActive = rowActive;
        this.colActive = colActive;
        this.activeRef = activeRef;
        this.refCount = refCount;
        // A new array is all zeros, so a freshly built record writes six zero bytes.
        data = new byte[6];
    }

    public final int opcode() {
        return 29;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        raf.writeByte(pane);
        writeShort(raf, rowActive);
        writeShort(raf, colActive);
        writeShort(raf, activeRef);
        writeShort(raf, refCount);
        raf.writeByteArray(data);
        return super.length + 2 * 2;
    }

    public void input(RandomAccessStream raf)
            throws IOException {
        pane = raf.readByte();
        rowActive = readShort(raf);
        colActive = readShort(raf);
        activeRef = readShort(raf);
        refCount = readShort(raf);
        // Reads a fixed six bytes, whatever refCount says.
        data = raf.readByteArray(6);
    }
}
