package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Serializes scatterType, bubbleSize and flags as three shorts, in that order for both output and
 * input. Bits 1, 2 and 4 of flags are tested and changed one at a time through boolean accessors.
 * bubbleSize can be replaced after construction.
 */
public class Scatter extends Biff
{
    public static final short AREA = 1;
    public static final short WIDTH = 2;
    public static final short BUBBLES = 1;
    public static final short SHOWNEGBUBBLE = 2;
    public static final short HASSHADOW = 4;

    short scatterType;
    short bubbleSize;
    short flags;

    public Scatter() {}

    public Scatter( short scatterType, short bubbleSize, short flags )
    {
        this.scatterType = scatterType;
        this.bubbleSize = bubbleSize;
        this.flags = flags;
        // Six bytes, two per short written by output.
        this.length = 6;
    }

    public final int opcode()
    {
        return 4123;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, scatterType );
        writeShort( stream, bubbleSize );
        writeShort( stream, flags );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        scatterType = readShort( stream );
        bubbleSize = readShort( stream );
        flags = readShort( stream );
    }

    public boolean isBubbles()
    {
        // Each test compares the masked bit with the mask's own number (1, 2 or 4), so the literal
        // and the constant must stay equal.
        return ( flags & BUBBLES ) == 1;
    }

    public void setBubbles( boolean b )
    {
        flags = b ? (short)( flags | BUBBLES ) : (short)( flags & ~BUBBLES );
    }

    public boolean isShowNegBubble()
    {
        return ( flags & SHOWNEGBUBBLE ) == 2;
    }

    public void setShowNegBubble( boolean b )
    {
        flags = b ? (short)( flags | SHOWNEGBUBBLE ) : (short)( flags & ~SHOWNEGBUBBLE );
    }

    public boolean isHasShadow()
    {
        // For flags 5 (BUBBLES plus HASSHADOW), flags & 4 is 4, so this is true while
        // isShowNegBubble is false.
        return ( flags & HASSHADOW ) == 4;
    }

    public void setHasShadow( boolean b )
    {
        // Setters OR the mask in or AND its complement out, and only the named bit changes.
        flags = b ? (short)( flags | HASSHADOW ) : (short)( flags & ~HASSHADOW );
    }

    /**
     * Replaces the stored value only; length stays 6 because the field is always written as one
     * short.
     */
    public void setBubbleSize( short s )
    {
        bubbleSize = s;
    }
}
