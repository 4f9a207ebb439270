/*
 * Holds one component of a composite glyph. read takes a glyph index, an offset pair and up to
 * four scale values from the stream, as the flags already read by the caller dictate. getX and
 * getY then map a point through that matrix and offset, and multiply by size.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class comGlyf {
    
    int flags, glyphIndex;
    float xScale, scale01, scale10, yScale, xOffset, yOffset;
    
    /**
     * For example, xScale 1, scale10 0, xOffset 100, x 50 and size 0.01 give (50 + 0 + 100) * 0.01
     * = 1.5.
     */
    public float getX(float size, float x, float y) {
        return (xScale * x + scale10 * y + xOffset) * size;
    }
    
    
    public float getY(float size, float x, float y) {
        return (scale01 * x + yScale * y + yOffset) * size;
    }
    
    
    public float getXScale() {
        return xScale;
    }
    
    
    public float getYScale() {
        return yScale;
    }
    
    
    public void read(RandomInputable in, int flags) throws IOException {
        this.flags = flags;
        this.glyphIndex = IOTool.readUSHORT(in);
        
        // bit 0: arguments are words, bit 1: arguments are x/y values
        if ((flags & 1) != 0
                && (flags & 2) != 0) {
            xOffset = IOTool.readSHORT(in);
            yOffset = IOTool.readSHORT(in);
        } else if ((flags & 1) == 0 &&
                (flags & 2) != 0 ) {
            // Bit 1 set with bit 0 clear reads signed bytes, while both bits clear reads unsigned
            // bytes.
            xOffset = in.readByte();
            yOffset = in.readByte();
        } else if ((flags & 1) != 0 &&
                (flags & 2) == 0) {
            xOffset = IOTool.readSHORT(in);
            yOffset = IOTool.readSHORT(in);
        } else if ((flags & 1) == 0 &&
                (flags & 2) == 0) {
            xOffset = IOTool.readUBYTE(in);
            yOffset = IOTool.readUBYTE(in);
        }
        
        // The bits are tested in the order 0x80, 0x40, 0x08, so only the first set bit applies.
        // scale01 and scale10 are assigned only under 0x80 and otherwise keep their current value,
        // which is zero on a new object.
        if ((flags & 0x80) != 0) {
            xScale = IOTool.readF2DOT14(in);
            scale01 = IOTool.readF2DOT14(in);
            scale10 = IOTool.readF2DOT14(in);
            yScale = IOTool.readF2DOT14(in);
        } else if ((flags & 0x40) != 0) {
            xScale = IOTool.readF2DOT14(in);
            yScale = IOTool.readF2DOT14(in);
        } else if ((flags & 0x08) != 0) {
            xScale = yScale = IOTool.readF2DOT14(in);
        } else {
            yScale = xScale = 1f;
        }
    }
    
}
