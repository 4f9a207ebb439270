/*
 * Builds the record with opcode 0x0017 from a count and an array of Xti entries. The body is the
 * 2-byte count followed by each Xti in array order at 6 bytes apiece, so 3 entries give length 20.
 * count is written as given and is not compared with xtis.length.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// EXTERNSHEET(0x017(23))
public class ExternSheet extends Biff {

    // UINT16
    short count;
    // XTI Externsheet
    Xti[] xtis;

    public ExternSheet(short count, Xti[] xtis) {
        this.count = count;
        this.xtis = xtis;
        length = 2 + xtis.length * 6;
    }

    public final int opcode() {
        return 0x0017;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeShort(out, count);
        for (int i = 0; i < xtis.length; i++) {
            xtis[i].writeTo(out, this);
        }
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
    }
}
