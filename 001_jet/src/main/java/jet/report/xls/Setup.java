/*
 * Reads and writes a page setup record with opcode 161. The payload is eight shorts, the header
 * and footer margins as 64-bit IEEE doubles, and the copy count last. flags packs the option bits
 * named by the public constants, each with a setter and a getter. output and input walk the fields
 * in the same order, so a change to one must be mirrored in the other.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Setup extends Biff {
    public static final int LEFTTORIGHT = 1;
    public static final int LANDSCAPE = 2;
    public static final int NOPLS = 4;
    public static final int NOCOLOR = 8;
    public static final int DRAFT = 16;
    public static final int NOTES = 32;
    public static final int NOORIENT = 64;
    public static final int USEPAGE = 128;
    short paperSize;
    short scale;
    short pageStart;
    short fitWidth;
    short fitHeight;
    short flags;
    short horizontalRes;
    short verticalRes;
    short copies;
    double headerMargin;
    double footerMargin;

    public Setup() {
    }

    public Setup(short paperSize, short scale, short pageStart, short fitWidth, short fitHeight, short flags, short horizontalRes, short verticalRes, double headerMargin, double footerMargin, short copies) {

        // 34 bytes: eight shorts (16), two doubles (16) and the copies short (2).
        super.length = 34;
        this.paperSize = paperSize;
        this.scale = scale;
        this.pageStart = pageStart;
        this.fitWidth = fitWidth;
        this.fitHeight = fitHeight;
        this.flags = flags;
        this.horizontalRes = horizontalRes;
        this.verticalRes = verticalRes;
        this.headerMargin = headerMargin;
        this.footerMargin = footerMargin;
        this.copies = copies;
    }

    public final int opcode() {
        return 161;
    }

    public int output(RandomAccessStream raf)
            throws IOException {
        super.output(raf);
        writeShort(raf, paperSize);
        writeShort(raf, scale);
        writeShort(raf, pageStart);
        writeShort(raf, fitWidth);
        writeShort(raf, fitHeight);
        writeShort(raf, flags);
        writeShort(raf, horizontalRes);
        writeShort(raf, verticalRes);
        // doubleToLongBits turns each margin into its raw 64-bit pattern, which writeLong stores;
        // input reverses this with longBitsToDouble, so a value such as 0.5 comes back exactly.
        writeLong(raf, Double.doubleToLongBits(headerMargin));
        writeLong(raf, Double.doubleToLongBits(footerMargin));
        // copies comes after both margins in the stream, though its field is declared before them.
        writeShort(raf, copies);
        return super.length + 2 * 2;
    }

    public void input(RandomAccessStream raf)
            throws IOException {
        paperSize = readShort(raf);
        scale = readShort(raf);
        pageStart = readShort(raf);
        fitWidth = readShort(raf);
        fitHeight = readShort(raf);
        flags = readShort(raf);
        horizontalRes = readShort(raf);
        verticalRes = readShort(raf);
        headerMargin = Double.longBitsToDouble(readLong(raf));
        footerMargin = Double.longBitsToDouble(readLong(raf));
        copies = readShort(raf);
    }

    public void setLeftToRight(boolean flag) {
        // Setters OR their bit in when true and AND with its complement when false; for example,
        // flags 18 with setDraft(false) gives 18 & -17 = 2.
        flags = (short) (flag ? flags | 1 : flags & -2);
    }

    public void setLandscape(boolean flag) {
        flags = (short) (flag ? flags | 2 : flags & -3);
    }

    public void setNoPls(boolean flag) {
        flags = (short) (flag ? flags | 4 : flags & -5);
    }

    public void setNoColor(boolean flag) {
        flags = (short) (flag ? flags | 8 : flags & -9);
    }

    public void setDraft(boolean flag) {
        flags = (short) (flag ? flags | 16 : flags & -17);
    }

    public void setNotes(boolean flag) {
        flags = (short) (flag ? flags | 32 : flags & -33);
    }

    public void setNoOrient(boolean flag) {
        flags = (short) (flag ? flags | 64 : flags & -65);
    }

    public void setUsePage(boolean flag) {
        flags = (short) (flag ? flags | 128 : flags & -129);
    }

    public boolean getLeftToRight() {
        // flags 3 makes this true, since 3 & 1 is 1.
        return (flags & 1) == 1;
    }

    public boolean getLandscape() {
        return (flags & 2) != 2;
    }

    public boolean getNoPls() {
        // flags 4 makes this true, since 4 & 4 is 4.
        return (flags & 4) == 4;
    }

    public boolean getNoColor() {
        return (flags & 8) == 8;
    }

    public boolean getDraft() {
        return (flags & 16) == 16;
    }

    public boolean getNotes() {
        return (flags & 32) == 32;
    }

    public boolean getNoOrient() {
        return (flags & 64) == 64;
    }

    public boolean getUsePage() {
        return (flags & 128) == 128;
    }
}
