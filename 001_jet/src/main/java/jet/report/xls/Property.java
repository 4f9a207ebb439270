/*
 * Models a 128-byte directory entry whose fixed offsets hold a name, node color, sibling and child
 * links, timestamps, start block and size, arranged as a tree of Property nodes. The constructor
 * and setName fill the byte image through setBytes, which stores values little-endian. writeTo
 * emits the image and then recurses into the children, and count totals the entries in the
 * subtree, including this one.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import util.Node;

public class Property extends Node
        implements DataConstants {
    public static final byte DEFAULTFILL = 0;
    public static final int NAMESIZEOFFSET = 0x40;
    public static final int MAXNAMELENGTH = 31;
    public static final int NOINDEX = -1;
    public static final int NODECOLOROFFSET = 67;
    public static final int PREVIOUSPROPERTYOFFSET = 68;
    public static final int NEXTPROPERTYOFFSET = 72;
    public static final int CHILDPROPERTYOFFSET = 76;
    public static final int SECONDS1OFFSET = 100;
    public static final int DAYS1OFFSET = 104;
    public static final int SECONDS2OFFSET = 108;
    public static final int DAYS2OFFSET = 112;
    public static final int STARTBLOCKOFFSET = 116;
    public static final int SIZEOFFSET = 120;
    public static final byte NODE_BLACK = 1;
    public static final byte NODE_RED = 0;
    String name;
    byte data[];

    public Property() {
        this("");
    }

    public Property(String name) {
        // The image is fixed at 128 bytes; the literal offsets 64, 68, 72 and 76 below match
        // NAMESIZEOFFSET and the previous, next and child property offsets.
        data = new byte[128];
        Arrays.fill(data, (byte) 0);
        setBytes(64, 2, 2);
        // Writing -1 over four bytes stores FF FF FF FF, the NOINDEX value, in each sibling and
        // child link.
        setBytes(68, -1, 4);
        setBytes(72, -1, 4);
        setBytes(76, -1, 4);
        setName(name);
    }

    // Stores the low k bytes of j at offset i, little-endian.
    int setBytes(int i, int j, int k) {
        // Widening to long and shifting right by 8 on each pass emits the lowest byte first: j =
        // 0x0102 with k = 2 stores 02 and then 01. Returning k lets callers advance their offset.
        long l = j;
        int i1 = i + k;
        for (int k1 = i; k1 < i1; k1++) {
            data[k1] = (byte) (int) (l & 255L);
            l >>= 8;
        }

        return k;
    }

    public final void setName(String s) {
        char chars[] = s.toCharArray();
        // Names longer than 31 characters are cut, which leaves the 32nd two-byte slot for the
        // zero terminator.
        int i = Math.min(chars.length, 31);
        name = new String(chars, 0, i);
        short offset = 0;
        int j;
        for (j = 0; j < i; j++) {
            offset += setBytes(offset, (short) chars[j], 2);
        }

        // Pads with zero characters up to 32 slots, so bytes 0 to 63 are fully rewritten and
        // nothing of an earlier, longer name remains.
        for (; j < 32; j++) {
            offset += setBytes(offset, 0, 2);
        }

        // The stored size counts the terminator, in bytes: a 10-character name gives (10 + 1) * 2
        // = 22, and the empty name gives 2.
        setBytes(64, (i + 1) * 2, 2);
    }

    public String getName() {
        return name;
    }

    void writeTo(OutputStream outputstream)
            throws IOException {
        outputstream.write(data);
        if (super.length > 0) {
            // Children are written from the middle index down to 0, then from the middle upward:
            // with four children i is 3, so the order is 2, 1, 0, 3.
            int i = super.length / 2 + 1;
            for (int j = i; --j >= 0;) {
                ((Property) getNode(j)).writeTo(outputstream);
            }

            for (int k = i; k < super.length; k++) {
                ((Property) getNode(k)).writeTo(outputstream);
            }

        }
    }

    int count() {
        int i = 1;
        for (int j = super.length; --j >= 0;) {
            i += ((Property) nodes[j]).count();
        }

        return i;
    }
}
