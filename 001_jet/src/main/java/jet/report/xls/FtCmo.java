/*
 * Represents the object record with opcode 0x0015: an object type, an id and option bits, written
 * as three shorts followed by 12 zero bytes for an 18-byte body. The type constants belong in
 * objectType. LOCKED, PRINT, AUTOFILL and AUTOLINE belong in options, which the set/get pairs set,
 * clear and test bit by bit. input reads the same layout and skips the 12 reserved bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// Object specific grbit
// FtCmo
public class FtCmo extends Biff {
    // Line
    public static final short LINE = 0x0001;
    // Rectangle
    public static final short RECTANGLE = 0x0002;
    // Oval
    public static final short OVAL = 0x0003;
    // Arc
    public static final short ARC = 0x0004;
    // Chart
    public static final short CHART = 0x0005;
    // Picture
    public static final short PICTURE = 0x0008;
    // Drawing object module in MSO Stream
    public static final short MODRAWING = 0x001e;
    // Locked
    public static final short LOCKED = 0x0001;
    //  Printable
    public static final short PRINT = 0x0010;
    // Autofill
    public static final short AUTOFILL = 0x2000;
    // Autoline
    public static final short AUTOLINE = 0x4000;

    // UINT objectType
    short objectType;
    // UINT16 objectID
    short objectId;
    // UINT16 options
    short options;

    public FtCmo() {
        length = 18;
    }

    public FtCmo(short objectType, short objectId, short options) {
        length = 18;
        this.objectType = objectType;
        this.objectId = objectId;
        this.options = options;
    }

    public final int opcode() {
        return 0x0015;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        writeShort(out, objectType);
        writeShort(out, objectId);
        writeShort(out, options);
        // The three zero ints make 6 + 12 = 18 body bytes, so output returns 22.
        writeInt(out, 0);
        writeInt(out, 0);
        writeInt(out, 0);

        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
        // Reads in the same order output writes: type, id, then options.
        objectType = readShort(in);
        objectId = readShort(in);
        options = readShort(in);
        // reserved
        readInt(in);
        readInt(in);
        readInt(in);
    }

    public void setLocked(boolean b) {
        // Example: options 0x0011 with setLocked(false) becomes 0x0010, which leaves PRINT set.
        options = (short) (b ? options | LOCKED : options & ~LOCKED);
    }

    public boolean getLocked() {
        return (options & LOCKED) == LOCKED;
    }

    public void setPrintable(boolean b) {
        options = (short) (b ? options | PRINT : options & ~PRINT);
    }

    public boolean getPrintable() {
        return (options & PRINT) == PRINT;
    }

    public void setAutofill(boolean b) {
        // 0x2000 and 0x4000 together give 0x6000, which still fits in a positive short, so the
        // cast loses no bits.
        options = (short) (b ? options | AUTOFILL : options & ~AUTOFILL);
    }

    public boolean getAutofill() {
        return (options & AUTOFILL) == AUTOFILL;
    }

    public void setAutoline(boolean b) {
        options = (short) (b ? options | AUTOLINE : options & ~AUTOLINE);
    }

    public boolean getAutoline() {
        return (options & AUTOLINE) == AUTOLINE;
    }
}
