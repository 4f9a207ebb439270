/*
 * Reads the 'maxp' table into fields: numGlyphs followed by thirteen limits. Each is an unsigned
 * 16-bit value, read in stored order after the 4-byte version.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class maxp implements tag {

    /** Number of glyphs in the font */
    int numGlyphs;

    /** Maximum values from font */
    int maxPoints, maxContours, maxCompositePoints, maxCompositeContours,
            maxZones, maxTwilightPoints, maxStorage, maxFunctionDefs,
            maxInstructionDefs, maxStackElements, maxSizeOfInstructions,
            maxComponentElements, maxComponentDepth;

    @Override
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // 'maxp' table
        long[] v = (long[]) font.tableDirectory.get(1835104368);

        // we skip the first 4 bytes (version)
        in.seek(v[0] + 4);

        // glyf.make sizes its per-glyph array from font.maxpTable.numGlyphs, so this table has to
        // be read before that call.
        numGlyphs = IOTool.readUSHORT(in);
        // The reads are sequential with no seeks, so reordering or removing one line shifts every
        // later field.
        maxPoints = IOTool.readUSHORT(in);
        maxContours = IOTool.readUSHORT(in);
        maxCompositePoints = IOTool.readUSHORT(in);
        maxCompositeContours = IOTool.readUSHORT(in);
        maxZones = IOTool.readUSHORT(in);
        maxTwilightPoints = IOTool.readUSHORT(in);
        maxStorage = IOTool.readUSHORT(in);
        maxFunctionDefs = IOTool.readUSHORT(in);
        maxInstructionDefs = IOTool.readUSHORT(in);
        maxStackElements = IOTool.readUSHORT(in);
        maxSizeOfInstructions = IOTool.readUSHORT(in);
        maxComponentElements = IOTool.readUSHORT(in);
        maxComponentDepth = IOTool.readUSHORT(in);
    }
}
