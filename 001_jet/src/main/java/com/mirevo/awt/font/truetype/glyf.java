package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Vector;

import jet.util.RandomInputable;

/**
 * One glyph outline, either simple (contours with points) or composite (a list of comGlyf
 * components).
 */
class glyf implements tag {

    // to differentiate between component and simple glyfs
    short numberOfContours;
    int xMin, xMax, yMin, yMax;

    // only for simple glyfs
    int endPtsOfContours[];

    // glyf instructions
    int instructionLength;
    byte instructions[];

    // one flag per point
    byte flags[];
    // x - Coordinates
    short xCoordinates[];
    // y - Coordinates
    short yCoordinates[];
    int pointCount;

    // only for composite glyph
    Vector components;

    /**
     * Returns an empty slot per glyph, sized from maxp, so glyphs can be read lazily with
     * readGlyf.
     */
    public static final glyf[] make(OpenTypeFont font, RandomInputable in) throws IOException {
        // 'glyf' table
        long[] v = (long[]) font.tableDirectory.get(1735162214);
        return new glyf[font.maxpTable.numGlyphs];
    }

    public static final glyf readGlyf(OpenTypeFont font, int index, RandomInputable in) throws IOException {
        glyf g = new glyf();
        // 'glyf' table
        long[] v = (long[]) font.tableDirectory.get(1735162214);

        // loca offsets must hold numGlyphs + 1 entries; a zero-length glyph returns an empty glyf
        // with no contours and null arrays.
        if (font.locaTable.offsets[index + 1] - font.locaTable.offsets[index] > 0) {
            in.seek(v[0] + font.locaTable.offsets[index]);
            g.read(font, in);
        }

        return g;
    }

    @Override
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // The sign of numberOfContours picks the layout: positive means a simple glyph, zero or
        // negative is read as composite.
        numberOfContours = IOTool.readSHORT(in);
        xMin = IOTool.readSHORT(in);
        xMax = IOTool.readSHORT(in);
        yMin = IOTool.readSHORT(in);
        yMax = IOTool.readSHORT(in);

        if (numberOfContours > 0) {
            endPtsOfContours = new int[numberOfContours];

            for (int i = 0; i < numberOfContours; i++) {
                endPtsOfContours[i] = IOTool.readUSHORT(in);
            }

            // overall point count
            pointCount = endPtsOfContours[numberOfContours - 1] + 1;

            // The instruction bytes sit between the contour ends and the flags and must be
            // consumed even if unused.
            instructionLength = IOTool.readUSHORT(in);

            if (instructionLength != 0) {
                instructions = new byte[instructionLength];
                // A single read may return fewer bytes than asked, leaving the stream short of the
                // flags.
                in.read(instructions);
            }

            // allocate arrays
            xCoordinates = new short[pointCount];
            yCoordinates = new short[pointCount];
            flags = new byte[pointCount];

            // read flags
            for (int i = 0; i < pointCount;) {
                // the flag for a point
                byte flag = in.readByte();

                // store the flag
                flags[i++] = flag;

                // if the flag is repeated
                if ((flag & 8) != 0) {
                    // Bit 3 means the next byte counts further copies of this flag; copies past
                    // pointCount are dropped.
                    int repeat = IOTool.readUBYTE(in);

                    while (repeat-- > 0 && i < pointCount) {
                        // store the flag repeat times
                        flags[i++] = flag;
                    }
                }
            }

            // read x coordinates
            int x = 0;
            // Coordinates are deltas from the previous point; bit 1 picks a byte whose sign is bit
            // 4, otherwise bit 4 set means repeat the previous x.
            for (int i = 0; i < pointCount; i++) {
                // the x coordinate flag
                byte flag = flags[i];

                // if the x coordinate is a byte
                if ((flag & 2) != 0) {
                    // if the x coordinate value is positive
                    if ((flag & 0x10) != 0) {
                        x += IOTool.readUBYTE(in);
                    } // x coordinate is byte but negative
                    else {
                        x -= IOTool.readUBYTE(in);
                    }
                } // x coordinate is word
                else if ((flag & 0x10) == 0) {
                    // The word is read unsigned, so adding 0xFFFF and casting to short gives the
                    // same result as subtracting 1.
                    x += IOTool.readUSHORT(in);
                }
                xCoordinates[i] = (short) x;
            }

            // read y coordinates
            int y = 0;
            // Y follows the same scheme with bits 2 and 5, read after all x values.
            for (int i = 0; i < pointCount; i++) {
                // the y coordinate flag
                byte flag = flags[i];

                // if the y coordinate is a byte
                if ((flag & 4) != 0) {
                    // if the y coordinate value is positive
                    if ((flag & 0x20) != 0) {
                        y += IOTool.readUBYTE(in);
                    } // y coordinate is byte but negative
                    else {
                        y -= IOTool.readUBYTE(in);
                    }
                } // y coordinate is word
                else if ((flag & 0x20) == 0) {
                    y += IOTool.readUSHORT(in);
                }
                yCoordinates[i] = (short) y;
            }
        } else {
            components = new Vector(5);

            // read components while the "more components" flag is set
            while (true) {
                // Each component starts with its flags; bit 5 says another component follows.
                int flags = IOTool.readUSHORT(in);

                comGlyf g = new comGlyf();
                g.read(in, flags);

                components.addElement(g);

                if ((flags & 0x0020) == 0) {
                    break;
                }
            }
        }
    }
}
