/*
 * Reads and writes a row record with opcode 520 and exposes its two bit fields through flag
 * accessors. options holds the outline level in its low three bits, plus the collapsed,
 * zero-height, unsynced and ghost-dirty bits; extendedOptions holds the ExAsc and ExDsc bits. Each
 * setter ORs its bit in, or ANDs with the bit's complement, and leaves the other bits alone.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Row extends Biff {
    public static final int COLLAPSED = 16;
    public static final int DYZERO = 32;
    public static final int UNSYNCED = 64;
    public static final int GHOSTDIRTY = 128;
    public static final int EXASC = 4096;
    public static final int EXDSC = 8192;
    public static final int OUTLEVEL = 7;
    public static final int DEFAULT = -1;
    int rowIndex;
    short firstCol;
    short lastCol;
    short height;
    short reserved;
    short options;
    short extendedOptions;

    public Row(int rowIndex, short firstCol, short lastCol, short height,
               short reserved, short options, short extendedOptions) {

        // The payload is eight two-byte fields, 16 bytes, matching what output writes.
        super.length = 16;
        this.rowIndex = rowIndex;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
        this.height = height;
        this.reserved = reserved;
        this.options = options;
        this.extendedOptions = extendedOptions;
    }

    /**
     * Sets no fields; input fills them from a stream.
     */
    public Row() {
    }

    public final int opcode() {
        return 520;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        writeShort(raf, rowIndex);
        writeShort(raf, firstCol);
        writeShort(raf, lastCol);
        writeShort(raf, height);
        writeShort(raf, reserved);
        // A zero short fills the sixth slot on output; input reads and discards it, so that slot
        // never reaches a field.
        writeShort(raf, (short) 0);
        writeShort(raf, options);
        writeShort(raf, extendedOptions);
        return super.length + 2 * 2;
    }

    public void input(RandomAccessStream raf)
            throws IOException {

        rowIndex = readShort(raf);
        firstCol = readShort(raf);
        lastCol = readShort(raf);
        height = readShort(raf);
        reserved = readShort(raf);
        readShort(raf);
        options = readShort(raf);
        extendedOptions = readShort(raf);
    }

    public void setCollapsed(boolean flag) {
        // -17 is the complement of 16, so clearing changes only that bit; the other setters follow
        // the same pattern.
        options = (short) (flag ? options | 16 : options & -17);
    }

    public boolean getCollapsed() {
        return (options & 16) == 16;
    }

    public void setDyZero(boolean flag) {
        options = (short) (flag ? options | 32 : options & -33);
    }

    public boolean getDyZero() {
        return (options & 32) == 32;
    }

    /**
     * Sets the row height (in twips); with the unsynced flag set it overrides the default height.
     */
    public void setReadShort(short height) {
        this.height = height;
    }

    public void setUnsynced(boolean flag) {
        options = (short) (flag ? options | 64 : options & -65);
    }

    public boolean getUnsynced() {
        return (options & 64) == 64;
    }

    public void setGhostDirty(boolean flag) {
        options = (short) (flag ? options | 128 : options & -129);
    }

    public boolean getGhostDirty() {
        return (options & 128) == 128;
    }

    public void setExAsc(boolean flag) {
        extendedOptions = (short) (flag ? extendedOptions | 4096 : extendedOptions & -4097);
    }

    public boolean getExAsc() {
        return (extendedOptions & 4096) == 4096;
    }

    public void setExDsc(boolean flag) {
        extendedOptions = (short) (flag ? extendedOptions | 8192 : extendedOptions & -8193);
    }

    public boolean getExDsc() {
        return (extendedOptions & 8192) == 8192;
    }

    public int getOutlineLevel() {
        // Only the low three bits count: options 19 gives level 3, with the collapsed bit also
        // set.
        return options & 7;
    }

    void setHeight(short s) {
        // Makes the same assignment as setReadShort but can be called only within the package.
        height = s;
    }
}
