package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Font header fields; other tables depend on unitsPerEm and indexToLocFormat.
 */
class head implements tag {

    // Cf. tt spec. for description.
    int unitsPerEm;
    int flags;
    boolean baselineAtZero, leftSideBearingAtZero;
    int macStyle;
    short lowestRecPPEM;
    short indexToLocFormat;
    short glyphDataFormat;

    // xMin, yMin, xMax, yMax in design units
    int xMin, yMin, xMax, yMax;

    @Override
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // 'head' table
        long[] v = (long[]) font.tableDirectory.get(1751474532);

        in.seek(v[0]);

        // skip version, font revision, checksum adjustment and magic number
        in.skipBytes(16);

        // flags (some are reserved)
        flags = IOTool.readUSHORT(in);
        unitsPerEm = IOTool.readUSHORT(in);
        // skip dates
        in.skipBytes(16);

        // this is in units of the design.
        xMin = IOTool.readSHORT(in);
        yMin = IOTool.readSHORT(in);
        xMax = IOTool.readSHORT(in);
        yMax = IOTool.readSHORT(in);

        // the two lowest bits are kept as booleans
        int boolOr = flags;
        baselineAtZero = (boolOr & 1) != 0;
        leftSideBearingAtZero = (boolOr & 2) != 0;

        macStyle = IOTool.readUSHORT(in);
        lowestRecPPEM = IOTool.readSHORT(in);
        // skip font direction hint
        in.skipBytes(2);

        // Chooses the offset width in the loca table, so loca must be read after this.
        indexToLocFormat = IOTool.readSHORT(in);
        glyphDataFormat = IOTool.readSHORT(in);

    }
}
