/*
 * Serializes a record with opcode 431 whose two-byte payload is the single short value.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Prot4REV extends Biff {
    short value;

    public Prot4REV() {
        super.length = 2;
    }

    public final int opcode() {
        return 431;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        writeShort(raf, value);
        return super.length + 2 * 2;
    }
}
