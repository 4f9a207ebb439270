package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * You may wonder where the widths are stored - they are stored in hmtx (maybe
 * given only numberOfHMetrics, the must be replicated for the rest).
 */
class hhea implements tag {

    /**
     * Metrics in font design units.
     */
    int ascender, descender, lineGap;

    /**
     * Maximum advance width value in 'hmtx' table.
     */
    int advanceWidthMax, minLeftSideBearing, minRightSideBearing, xMaxExtent;

    /**
     * For the italic caret.
     */
    short caretSlopeRise, caretSlopeRun;

    /**
     * 0 defined currently.
     */
    short metricDataFormat;

    /**
     * The number of long horizontal metrics in hmtx.
     */
    int numberOfHMetrics;

    /**
     * When true, the 'vhea' table is read instead of 'hhea'.
     */
    boolean vertical = false;

    /**
     * The same layout serves 'hhea' and 'vhea', chosen by vertical, which must be set before read.
     */
    @Override
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        long[] v = null;

        if (vertical) {
            // 'vhea' table
            v = (long[]) font.tableDirectory.get(1986553185);
        } else {
            // 'hhea' table
            v = (long[]) font.tableDirectory.get(1751672161);
        }

        in.seek(v[0]);

        // skip version
        in.skipBytes(4);

        ascender = IOTool.readFWORD(in);
        descender = IOTool.readFWORD(in);
        lineGap = IOTool.readFWORD(in);

        // The advance width is unsigned, while the bearings and extent are signed FWORDs.
        advanceWidthMax = IOTool.readUSHORT(in);
        minLeftSideBearing = IOTool.readFWORD(in);
        minRightSideBearing = IOTool.readFWORD(in);
        xMaxExtent = IOTool.readFWORD(in);
        caretSlopeRise = IOTool.readSHORT(in);
        caretSlopeRun = IOTool.readSHORT(in);

        // Caret offset and four reserved shorts make up the 10 bytes.
        in.skipBytes(10);

        metricDataFormat = IOTool.readSHORT(in);

        // Glyphs past this count reuse the last advance width in hmtx.
        numberOfHMetrics = IOTool.readUSHORT(in);
    }
}
