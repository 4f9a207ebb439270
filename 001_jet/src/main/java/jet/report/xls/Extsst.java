/*
 * Writes the record with opcode 0x00ff with a fixed body length of 1018. The body is the 2-byte
 * bucket size followed by the Isstinf entries in sstInfos, at 8 bytes each, zero-padded to 1016
 * bytes.
 */
package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

// EXTENDED STRING INFORMATION(0xFF(255))
public class Extsst extends Biff {

    // UINT16 strings bucket number
    short bucketSize;
    // ISSTINF[nBucket]
    Vector sstInfos;

    public Extsst(short bucketSize) {
        length = 1018; // 0x3FA
        sstInfos = new Vector();
        this.bucketSize = bucketSize;
    }

    public final int opcode() {
        return 0x00ff;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeShort(out, bucketSize);
        if (sstInfos != null) {
            // Pads with zeros after short entry lists so the bytes written
            // total 1016.
            if (sstInfos.size() * 8 < 1016) {
                for (int i = 0; i < sstInfos.size(); i++) {
                    ((Isstinf) sstInfos.elementAt(i)).writeTo(out, this);
                }
                // Example: 10 entries use 80 bytes, so 936 zero bytes follow. At 127 entries or
                // more the entries reach 1016 bytes, nothing is padded, and length still reports
                // 1018.
                for (int i = sstInfos.size() * 8; i < 1016; i++) {
                    out.writeByte((byte) 0);
                }
            } else {
                for (int i = 0; i < sstInfos.size(); i++) {
                    ((Isstinf) sstInfos.elementAt(i)).writeTo(out, this);
                }
            }
        }
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
    }

    /**
     * length is set only in the constructor here, so this returns 1022 unless length is changed
     * elsewhere.
     */
    public int getLength() {
        return length + 4;
    }
}
