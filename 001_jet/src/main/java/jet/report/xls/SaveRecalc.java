/*
 * Reads and writes a record with opcode 95 whose two-byte payload is the recalc short; input reads
 * only that payload.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class SaveRecalc extends Biff {
    short recalc;

    public SaveRecalc() {
        super.length = 2;
    }

    public final int opcode() {
        return 95;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        writeShort(raf, recalc);
        return super.length + 2 * 2;
    }

    public void input(RandomAccessStream raf)
            throws IOException {
        recalc = readShort(raf);
    }
}
