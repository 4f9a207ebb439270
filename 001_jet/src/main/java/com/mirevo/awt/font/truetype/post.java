package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class post {

    /** Slant a font has. */
    float italicAngle;

    /** Underline parameters. */
    short underlinePosition,
    /** Underline parameters. */
    underlineThickness;

    /** Set when the font is monospaced (value 1). */
    boolean isFixedPitch;

    /**
     * Only the fields up to isFixedPitch are read; glyph names are not parsed.
     */
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // 'post' table
        long[] v = (long[]) font.tableDirectory.get(1886352244);

        in.seek(v[0]);

        // skip the version
        IOTool.readFIXED(in);

        italicAngle = IOTool.readFIXED(in);
        underlinePosition = IOTool.readSHORT(in);
        underlineThickness = IOTool.readSHORT(in);
        // Only the exact value 1 counts as monospaced, so other nonzero values read as false.
        isFixedPitch = IOTool.readULONG(in) == 1L;
    }
}
