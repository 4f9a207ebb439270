/*
 * Record with opcode 0x0007 and a 2-byte flags body. Both constructors fix length at 2; output
 * writes flags and returns 6, and input reads flags back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class FtCf extends Biff {
    //u-int-16
    short flags;

    public FtCf() {
        length = 2;
    }

    public FtCf(short flags) {
        length = 2;
        this.flags = flags;
    }

    public final int opcode() {
        return 0x0007;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeShort(out, flags);
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
        flags = readShort(in);
    }
}
