/*
 * Holds an axis tick record of 30 body bytes: four single-byte settings, a color int, four zero
 * ints, then the flags, colorIndex and rotation shorts. output writes these after super.output in
 * that order. input reads them back in the same order and drops the four zero ints. The flag
 * helpers read or change single bits of flags without touching the other bits.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

/**
 * Tick record of an axis: major and minor tick mark types, axis label
 * position, background mode, color, flags and label rotation.
 */
public class Tick
    extends Biff
{

    public static final byte NONE = 0x00;
    public static final byte INSIDE = 0x01;
    public static final byte OUTSIDE = 0x02;
    public static final byte CROSS = 0x03;

    public static final byte SHOWNONE = 0x00;
    public static final byte LOWAREA = 0x01;
    public static final byte HIGHAREA = 0x02;
    public static final byte NEXTAXIS = 0x03;

    public static final byte TRANSPARENT = 0x01;
    public static final byte OPAQUE = 0x02;

    public static final short AUTOCOLOR = 0x01;
    public static final short AUTOBG = 0x02;
    /**
     * 0xFFE3 has every bit set except the 0x1C rotation field that getRot reads.
     */
    public static final short DEFAULT = (short) 0xFFE3;
    public static final short NOROTATION = 0x00;
    public static final short UPRIGHT = 0x04;
    public static final short ROT90COUNTERCLOCK = 0x08; //Rotate 90 degrees counterclockwise
    public static final short ROT90CLOCK = 0x0C;
    public static final short AUTOROT = 0x20;

    byte tickMajor;
    byte tickMinor;
    byte tlt;
    byte bgMode;
    int color;
    short flags;
    short colorIndex;
    short rotation;

    public Tick()
    {

    }

    public Tick(byte tickMajor, byte tickMinor, byte tlt,
        byte bgMode, int color, short flags, short colorIndex, short rotation)
    {
        this.tickMajor = tickMajor;
        this.tickMinor = tickMinor;
        this.tlt = tlt;
        this.bgMode = bgMode;
        this.color = color;
        this.flags = flags;
        this.colorIndex = colorIndex;
        this.rotation = rotation;
        // 4 bytes + 5 ints + 3 shorts = 4 + 20 + 6 = 30 body bytes.
        length = 1 + 1 + 1 + 1 + 4 + 4 + 4 + 4 + 4 + 2 + 2 + 2;
    }

    public Tick(byte tickMajor, byte tickMinor, byte tlt,
        byte bgMode, int color, short flags, GlobalWorksheet gw)
    {
        this.tickMajor = tickMajor;
        this.tickMinor = tickMinor;
        this.tlt = tlt;
        this.bgMode = bgMode;
        this.color = color;
        this.flags = flags;
        // Unlike the other constructor, this one takes colorIndex from the worksheet's lookup of
        // color and leaves rotation at 0.
        this.colorIndex = (short) gw.getColorIndex(color);
        length = 1 + 1 + 1 + 1 + 4 + 4 + 4 + 4 + 4 + 2 + 2 + 2;
    }

    public final int opcode()
    {
        return 0x101E;
    }

    public int output(RandomAccessStream out) throws IOException
    {
        super.output(out);
        out.writeByte(tickMajor);
        out.writeByte(tickMinor);
        out.writeByte(tlt);
        out.writeByte(bgMode);
        writeInt(out, color);
        // Four ints are always written as zero; input skips the same 16 bytes.
        writeInt(out, 0);
        writeInt(out, 0);
        writeInt(out, 0);
        writeInt(out, 0);
        writeShort(out, flags);
        writeShort(out, colorIndex);
        writeShort(out, rotation);
        // 30 body bytes plus the 4-byte record header, so 34.
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException
    {
        tickMajor = in.readByte();
        tickMinor = in.readByte();
        tlt = in.readByte();
        bgMode = in.readByte();
        color = readInt(in);
        readInt(in);
        readInt(in);
        readInt(in);
        readInt(in);
        flags = readShort(in);
        colorIndex = readShort(in);
        rotation = readShort(in);
    }

    /**
     * Sets type of major tick mark of Axis.
     */
    public void setTickMajor(byte tickMajor)
    {
        this.tickMajor = tickMajor;
    }

    /**
     * Returns type of major tick mark of Axis.
     */
    public byte getTickMajor()
    {
        return tickMajor;
    }

    /**
     * Sets type of minor tick mark of Axis.
     */
    public void setTickMinor(byte tickMinor)
    {
        this.tickMinor = tickMinor;
    }

    /**
     * Returns type of minor tick mark of Axis.
     */
    public byte getTickMinor()
    {
        return tickMinor;
    }

    /**
     * Sets axis label position.
     */
    public void setTlt(byte tlt)
    {
        this.tlt = tlt;
    }

    /**
     * Returns axis label position.
     */
    public byte getTlt()
    {
        return tlt;
    }

    /**
     * Sets background mode for text.
     */
    public void setBgMode(byte bgMode)
    {
        this.bgMode = bgMode;
    }

    /**
     * Returns background mode for text.
     */
    public byte getBgMode()
    {
        return bgMode;
    }

    /**
     * rotation is the separate trailing short and is independent of the 0x1C rotation bits set by
     * setRot.
     */
    public void setRotation(short rotation)
    {
        this.rotation = rotation;
    }

    public short getRotation()
    {
        return rotation;
    }

    public boolean isAutoColor()
    {
        return ( (flags & AUTOCOLOR) == AUTOCOLOR);
    }

    public void setAutoColor(boolean autoColor)
    {
        // The int result is cast back to short, as in every flag setter here; e.g. flags 0x20 with
        // true becomes 0x21.
        flags = (short) (autoColor ? (flags | AUTOCOLOR) : (flags & ~AUTOCOLOR));
    }

    public boolean isAutoBg()
    {
        return ( (flags & AUTOBG) == AUTOBG);
    }

    public void setAutoBg(boolean autoBg)
    {
        flags = (short) (autoBg ? (flags | AUTOBG) : (flags & ~AUTOBG));
    }

    public void setRot(short rot)
    {
        // Clears the 0x1C field first so the new value replaces the old one; e.g. flags 0x29 with
        // setRot(ROT90CLOCK) becomes 0x21, then 0x2D.
        flags &= ~0x1C;
        // rot is ORed in unmasked, so any of its bits outside 0x1C, such as AUTOROT, also change
        // flags.
        flags |= rot;
    }

    public short getRot()
    {
        // Returns the raw masked bits, e.g. 0x0C for ROT90CLOCK, not a shifted index.
        return (short) (flags & 0x1C);
    }

    public boolean isAutoRot()
    {
        return ( (flags & AUTOROT) == AUTOROT);
    }

    public void setAutoRot(boolean autoRot)
    {
        flags = (short) (autoRot ? (flags | AUTOROT) : (flags & ~AUTOROT));
    }
}
