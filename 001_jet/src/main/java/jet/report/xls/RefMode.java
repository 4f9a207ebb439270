/*
 * Reads and writes a record with opcode 15 that holds one short, the cell reference mode: 1 for A1
 * and 0 for R1C1.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class RefMode extends Biff {
    short mode;
    public static final short USE_A1_MODE = 1;
    public static final short USE_R1C1_MODE = 0;

    public RefMode() {
        super.length = 2;
    }

    public final int opcode() {
        return 15;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        writeShort(raf, mode);
        return super.length + 2 * 2;
    }

    public void input(RandomAccessStream raf)
            throws IOException {
        // Reads only the two-byte payload; the opcode and length are not read here.
        mode = readShort(raf);
    }
}
