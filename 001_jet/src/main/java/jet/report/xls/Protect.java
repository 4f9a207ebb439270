/*
 * Serializes a record with opcode 18 carrying one short, the locked field, as its two-byte
 * payload.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Protect extends Biff {
    short locked;

    public Protect() {
        super.length = 2;
    }

    public final int opcode() {
        return 18;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        writeShort(raf, locked);
        return super.length + 2 * 2;
    }
}
