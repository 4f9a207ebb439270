/*
 * Holds the value-axis limits record: five doubles (min, max, major, minor, crossValue) followed
 * by a flags short. output writes each double as its raw IEEE-754 bits after super.output, and
 * input reads them back in the same order, so values including infinities survive a round trip.
 * Each is/set pair tests or changes one bit of flags.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * It defines the limits of the value axis.
 */
public class ValueRange extends Biff
{

    /**
     * Each constant is a single distinct bit, so any combination can be held in flags at once.
     */
    public static final short AUTOMIN = 0x01;
    public static final short AUTOMAX = 0x02;
    public static final short AUTOMAJOR = 0x04;
    public static final short AUTOMINOR = 0x08;
    public static final short AUTOCROSS = 0x10;
    public static final short LOGSCALE = 0x20;
    public static final short REVERSE = 0x40;
    public static final short MAXCROSS = 0x80;

    double min;
    double max;
    double major;
    double minor;
    double crossValue;
    short flags;

    /**
     * Leaves every field and length at 0; input fills the values but not length.
     */
    public ValueRange()
    {

    }

    public ValueRange(double min, double max, double major, double minor, double crossValue, short flags)
    {
        this.min = min;
        this.max = max;
        this.major = major;
        this.minor = minor;
        this.crossValue = crossValue;
        this.flags = flags;
        // 5 doubles of 8 bytes plus the 2-byte flags give 42 body bytes, and output returns 46.
        length = 8 + 8 + 8 + 8 + 8 + 2;
    }

    public final int opcode()
    {
        return 0x101F;
    }

    public int output(RandomAccessStream out) throws IOException
    {
        super.output(out);
        // doubleToLongBits keeps the exact bit pattern, e.g. 1.0 becomes 0x3FF0000000000000.
        writeLong(out, Double.doubleToLongBits(min));
        writeLong(out, Double.doubleToLongBits(max));
        writeLong(out, Double.doubleToLongBits(major));
        writeLong(out, Double.doubleToLongBits(minor));
        writeLong(out, Double.doubleToLongBits(crossValue));
        writeShort(out, flags);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException
    {
        min = Double.longBitsToDouble(readLong(in));
        max = Double.longBitsToDouble(readLong(in));
        major = Double.longBitsToDouble(readLong(in));
        minor = Double.longBitsToDouble(readLong(in));
        crossValue = Double.longBitsToDouble(readLong(in));
        // Fields are read in the same order output writes them, so a change on one side needs the
        // same change on the other.
        flags = readShort(in);
    }

    public boolean isAutoMin()
    {
        return ( (flags & AUTOMIN) == AUTOMIN);
    }

    public void setAutoMin(boolean autoMin)
    {
        // The int result is cast back to short; e.g. flags 0x03 with setAutoMin(false) gives 0x02,
        // and setLogScale(true) then gives 0x22.
        flags = (short) (autoMin ? (flags | AUTOMIN) : (flags & ~AUTOMIN));
    }

    public boolean isAutoMax()
    {
        return ( (flags & AUTOMAX) == AUTOMAX);
    }

    public void setAutoMax(boolean autoMax)
    {
        flags = (short) (autoMax ? (flags | AUTOMAX) : (flags & ~AUTOMAX));
    }

    public boolean isAutoMajor()
    {
        return ( (flags & AUTOMAJOR) == AUTOMAJOR);
    }

    public void setAutoMajor(boolean autoMajor)
    {
        flags = (short) (autoMajor ? (flags | AUTOMAJOR) : (flags & ~AUTOMAJOR));
    }

    public boolean isAutoMinor()
    {
        return ( (flags & AUTOMINOR) == AUTOMINOR);
    }

    public void setAutoMinor(boolean autoMinor)
    {
        flags = (short) (autoMinor ? (flags | AUTOMINOR) : (flags & ~AUTOMINOR));
    }

    public boolean isAutoCross()
    {
        return ( (flags & AUTOCROSS) == AUTOCROSS);
    }

    public void setAutoCross(boolean autoCross)
    {
        flags = (short) (autoCross ? (flags | AUTOCROSS) : (flags & ~AUTOCROSS));
    }

    public boolean isLogScale()
    {
        return ( (flags & LOGSCALE) == LOGSCALE);
    }

    public void setLogScale(boolean logScale)
    {
        flags = (short) (logScale ? (flags | LOGSCALE) : (flags & ~LOGSCALE));
    }

    public boolean isReverse()
    {
        return ( (flags & REVERSE) == REVERSE);
    }

    public void setReverse(boolean reverse)
    {
        flags = (short) (reverse ? (flags | REVERSE) : (flags & ~REVERSE));
    }

    public boolean isMaxCross()
    {
        // MAXCROSS is bit 0x80, so flags 0x80 returns true while 0x7F returns false.
        return ( (flags & MAXCROSS) == MAXCROSS);
    }

    public void setMaxCross(boolean maxCross)
    {
        flags = (short) (maxCross ? (flags | MAXCROSS) : (flags & ~MAXCROSS));
    }
}
