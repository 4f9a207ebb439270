/*
 * Models the record with opcode 0x225: a 2-byte flag word followed by a 2-byte height. Each
 * set/get pair sets, clears or tests one bit of flags through the masks below and leaves the other
 * bits untouched. output writes flags and then height, and input reads them back in the same
 * order.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// DEFAULT ROW HEIGHT(0x225)
public class DefRowHeight extends Biff {
    // grbit
    public static final int INCOMPATIBLE = 0x01;
    public static final int ZERO = 0x02;
    public static final int EXASC = 0x04;
    public static final int EXDSC = 0x08;
    // UINT Grbit
    short flags;
    // UINT16 Height
    short height;

    public DefRowHeight() {
        length = 4;
    }

    public final int opcode() {
        return 0x0225;
    }

    public void setIncompatible(boolean b) {
        // OR sets the bit and AND with the complement clears it; the cast keeps the result in the
        // 16-bit field. Example: flags 0x05 with setZero(true) becomes 0x07.
        flags = (short) (b ? flags | INCOMPATIBLE : flags & ~INCOMPATIBLE);
    }

    public void setZero(boolean b) {
        flags = (short) (b ? flags | ZERO : flags & ~ZERO);
    }

    public void setExAsc(boolean b) {
        flags = (short) (b ? flags | EXASC : flags & ~EXASC);
    }

    public void setExDsc(boolean b) {
        flags = (short) (b ? flags | EXDSC : flags & ~EXDSC);
    }

    public boolean getIncompatible() {
        return (flags & INCOMPATIBLE) == INCOMPATIBLE;
    }

    public boolean getZero() {
        return (flags & ZERO) == ZERO;
    }

    public boolean getExAsc() {
        return (flags & EXASC) == EXASC;
    }

    public boolean getExDsc() {
        return (flags & EXDSC) == EXDSC;
    }

    /**
     * The body is 4 bytes, so this returns 8.
     */
    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeShort(out, flags);
        writeShort(out, height);
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
        flags = readShort(in);
        height = readShort(in);
    }
}
