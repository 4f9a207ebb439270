/*
 * Serializes a record with opcode 439 that holds one short value as its two-byte payload.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class RefreshAll extends Biff {
    short value;

    public RefreshAll() {
        super.length = 2;
    }

    public final int opcode() {
        return 439;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        writeShort(raf, value);
        return super.length + 2 * 2;
    }
}
