/*
 * Builds and parses a drawing record with opcode 236 for a chart, shape or picture. The record is
 * laid out in this order: the raw shape header words, an optional picture path, an optional
 * hyperlink, a fixed 8-byte prefix, the shape type, eight anchor values for cell position and
 * offset, and finally raw trailing bytes. The constructors compute length from these parts. For
 * pictures they also write size words back into the header. setHLink repeats that adjustment when
 * a link is added later, and input reads the same layout back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class MsoDrawing extends Biff
{
    public static final int CHARTOBJ = 1;
    public static final int SHAPEOBJ = 2;
    public static final int PICOBJ = 3;

    /** Shape record header, kept as raw 16-bit words. */
    short[] shapeHeader;
    PicPath picPath;
    byte[] output;
    short shapeType, left, leftOffset, right, rightOffset, top, topOffset, bottom, bottomOffset;
    int objType;
    HLink hLink;
    /**
     * hasLink decides whether output writes hLink and whether input reads it; flagPicture is only
     * set by input and is passed on to picPath.read.
     */
    boolean hasLink, flagPicture = false;

    public MsoDrawing()
    {
    }

    public MsoDrawing(short[] shapeHeader, byte[] output)
    {
        // No anchor or length is set here, but picPath and hLink exist so that input can fill
        // them.
        this.shapeHeader = shapeHeader;
        this.output = output;
        picPath = new PicPath();
        hLink = new HLink();
    }

    public MsoDrawing(short[] header, byte[] data, ChartLocInfo loc)
    {
        shapeHeader = header;
        output = data;
        left = loc.left;
        leftOffset = loc.leftOffset;
        right = loc.right;
        rightOffset = loc.rightOffset;
        top = loc.top;
        topOffset = loc.topOffset;
        bottom = loc.bottom;
        bottomOffset = loc.bottomOffset;
        objType = CHARTOBJ;
        // Header words are 2 bytes each; the 26 covers the 13 words of the anchor block.
        length = header.length * 2 + data.length + 26;
    }

    public MsoDrawing(short[] header, byte[] data, ChartLocInfo loc, PicPath path, int type, HLink hlink)
    {
        this(header, data, loc);
        picPath = path;
        objType = type;
        hLink = hlink;
        // The link bytes are added to the picture path's size rather than counted on their own.
        // This is why the return value of output has no separate link term.
        picPath.size += hlink.length;
        length = header.length * 2 + data.length + picPath.getSize() + 26;
        if (hlink != null)
        {
            hasLink = true;
        }

        if (objType == PICOBJ)
        {
            shapeType = 2;
            // For a picture, header word 2 gets the total length minus 8. In a 53-word header,
            // words 14 and 42 get the length minus 32 and minus 88. Example: 53 words (106 bytes),
            // 0 data bytes and a path size of 50 give length 182, so the words become 174, 150 and
            // 94.
            shapeHeader[2] = (short) (length - 8);

            if (shapeHeader.length == 53)
            {
                shapeHeader[14] = (short) (length - 32);
                shapeHeader[42] = (short) (length - 88);
            }
        }
    }

    public MsoDrawing(short[] header, byte[] data, ChartLocInfo loc, PicPath path, int type)
    {
        this(header, data, loc);
        picPath = path;
        objType = type;
        // Same as the six-argument constructor, but picPath.size is not grown because there is no
        // link.
        length = header.length * 2 + data.length + picPath.getSize() + 26;

        if (objType == PICOBJ)
        {
            shapeType = 2;

            shapeHeader[2] = (short) (length - 8);

            if (shapeHeader.length == 53)
            {
                shapeHeader[14] = (short) (length - 32);
                shapeHeader[42] = (short) (length - 88);
            }
        }
    }

    public final int opcode()
    {
        return 236;
    }

    public int output(RandomAccessStream ras) throws IOException
    {
        super.output(ras);

        // Each header word is written through writeShort, which takes 2 bytes each, matching the
        // header.length * 2 used in the length.
        for (int i = 0; i < shapeHeader.length; i++)
        {
            writeShort(ras, shapeHeader[i]);
        }

        if (picPath != null)
        {
            picPath.write(ras, this);
        }

        if (hasLink)
        {
            hLink.write(ras);
        }

        // These four words are the 8-byte prefix that input skips with readLong.
        writeShort(ras, (short) 0);
        writeShort(ras, (short) 61456);

        writeShort(ras, (short) 18);
        writeShort(ras, (short) 0);
        writeShort(ras, shapeType);
        writeShort(ras, left);
        writeShort(ras, leftOffset);
        writeShort(ras, top);
        writeShort(ras, topOffset);
        writeShort(ras, right);
        writeShort(ras, rightOffset);
        writeShort(ras, bottom);
        writeShort(ras, bottomOffset);

        for (int i = 0; i < output.length; i++)
        {
            ras.writeByte(output[i]);
        }

        int len;

        if (picPath == null)
        {
            // The returned size is the body plus the 4-byte record header. Example: 10 header
            // words and 5 data bytes give 20 + 5 + 26 + 4 = 55.
            len = 2 * shapeHeader.length + output.length + 26 + 4;
        }
        else
        {
            len = 2 * shapeHeader.length + output.length + picPath.getSize() + 26 + 4;
        }

        return len;
    }

    /**
     * Needs shapeHeader, output and picPath to exist already, as the two-argument constructor sets
     * up. The array lengths decide how many words and bytes are read.
     */
    public void input(RandomAccessStream ras) throws IOException
    {
        for (int i = 0; i < shapeHeader.length; i++)
        {
            shapeHeader[i] = readShort(ras);
        }

        int len = shapeHeader.length;

        // The last header word and the word nine from the end decide what follows. 147 means no
        // link. Otherwise 34 means a picture with no link. Any other value means a link is
        // present.
        if (shapeHeader[len - 1] == 147)
        {
            hasLink = false;
        }
        else if (shapeHeader[len - 9] == 34)
        {
            hasLink = false;
            flagPicture = true;
        }
        else
        {
            hasLink = true;
        }

        picPath.read(ras, this, hasLink, flagPicture);

        if (hasLink)
        {
            hLink.read(ras);
        }

        // Skips the 8 byte fixed prefix that output writes as 0, 61456, 18 and 0.
        readLong(ras);
        shapeType = readShort(ras);
        left = readShort(ras);
        leftOffset = readShort(ras);
        top = readShort(ras);
        topOffset = readShort(ras);
        right = readShort(ras);
        rightOffset = readShort(ras);
        bottom = readShort(ras);
        bottomOffset = readShort(ras);

        // The number of trailing bytes read equals the length of the output array passed in.
        for (int i = 0; i < output.length; i++)
        {
            output[i] = ras.readByte();
        }
    }

    public void setMsoDw1(short[] shapeHeader)
    {
        this.shapeHeader = shapeHeader;
    }

    public short[] getMsoDw1()
    {
        return shapeHeader;
    }

    /**
     * Only the anchor values are copied; length and the header size words are left unchanged.
     */
    public void setChartLocInfo(ChartLocInfo loc)
    {
        left = loc.left;
        leftOffset = loc.leftOffset;
        right = loc.right;
        rightOffset = loc.rightOffset;
        top = loc.top;
        topOffset = loc.topOffset;
        bottom = loc.bottom;
        bottomOffset = loc.bottomOffset;
    }

    public void setLeft(short left)
    {
        this.left = left;
    }

    public short getLeft()
    {
        return left;
    }

    public void setLeftOffset(short leftOffset)
    {
        this.leftOffset = leftOffset;
    }

    public short getLeftOffset()
    {
        return leftOffset;
    }

    public void setRight(short right)
    {
        this.right = right;
    }

    public short getRight()
    {
        return right;
    }

    public void setRightOffset(short rightOffset)
    {
        this.rightOffset = rightOffset;
    }

    public short getRightOffset()
    {
        return rightOffset;
    }

    public void setTop(short top)
    {
        this.top = top;
    }

    public short getTop()
    {
        return top;
    }

    public void setTopOffset(short topOffset)
    {
        this.topOffset = topOffset;
    }

    public short getTopOffset()
    {
        return topOffset;
    }

    public void setBottom(short bottom)
    {
        this.bottom = bottom;
    }

    public short getBottom()
    {
        return bottom;
    }

    public void setBottomOffset(short bottomOffset)
    {
        this.bottomOffset = bottomOffset;
    }

    public short getBottomOffset()
    {
        return bottomOffset;
    }

    public void setHLink(HLink hlink)
    {
        hLink = hlink;
        // The link length is added to both the record length and the picture path size. Calling
        // this a second time adds it again.
        length += hlink.length;
        picPath.size += hlink.length;
        hasLink = true;

        if (objType == PICOBJ)
        {
            shapeHeader[2] = (short) (length - 8);

            if (shapeHeader.length == 53)
            {
                shapeHeader[14] = (short) (length - 32);
                shapeHeader[42] = (short) (length - 88);
            }
        }
    }
}
