/*
 * Record with opcode 0x009C whose 2-byte body is the count fixed by the constructor. There is no
 * setter, and output writes the count and returns 6 bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// FNGROUP COUNT(156(0x009C))
public class FngroupCount extends Biff {
    // UINT fngrpcount
    short count;

    public FngroupCount(short count) {
        length = 2;
        this.count = count;
    }

    public final int opcode() {
        return 0x009C;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeShort(out, count);
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
    }
}
