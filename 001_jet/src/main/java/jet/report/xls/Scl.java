/*
 * Reads and writes a record with opcode 160 that stores a ratio as numerator and denominator
 * shorts.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Scl extends Biff {
    short numerator;
    short denominator;

    /**
     * Leaves the length and both fields unset; input reads the two shorts.
     */
    public Scl() {
    }

    public Scl(short num, short denom) {
        // Four bytes: two shorts.
        super.length = 4;
        numerator = num;
        denominator = denom;
    }

    public final int opcode() {
        return 160;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        writeShort(raf, numerator);
        writeShort(raf, denominator);
        return super.length + 2 * 2;
    }

    public void input(RandomAccessStream raf)
            throws IOException {
        numerator = readShort(raf);
        denominator = readShort(raf);
    }
}
