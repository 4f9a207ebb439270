/*
 * Wraps the record with opcode 0x10, an 8-byte double. output writes the IEEE 754 bit pattern from
 * doubleToLongBits, and input rebuilds the value from those bits, so the value round-trips
 * exactly.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// DELTA( 0x10)
public class Delta extends Biff {

    // DOUBLE
    double value;

    public Delta() {
        length = 8;
    }

    public final int opcode() {
        return 0x0010;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeLong(out, Double.doubleToLongBits(value));

        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
        value = Double.longBitsToDouble(readLong(in));
    }
}
