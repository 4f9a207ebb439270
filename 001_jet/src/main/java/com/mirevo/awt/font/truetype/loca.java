/*
 * Reads every glyph's start offset into offsets, from the table's place in tableDirectory,
 * widening short entries as head requires.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * The 'loca' table: where each glyph starts in the 'glyf' table, one offset per glyph plus one
 * that ends the last glyph. Short offsets (head.indexToLocFormat 0) are stored halved.
 */
class loca implements tag {
    long[] offsets;

    /**
     * Must be copied from head before read, which consults it for every entry.
     */
    short indexToLocFormat;

    @Override
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // 'loca' table
        long[] v = (long[]) font.tableDirectory.get(1819239265);
        int count = font.maxpTable.numGlyphs + 1;
        offsets = new long[count];
        in.seek(v[0]);
        for (int i = 0; i < count; i++) {
            // The short form stores half the offset, so a stored 256 means byte 512. Any format
            // value other than 0 reads full 32-bit offsets.
            offsets[i] = indexToLocFormat == 0 ? 2L * IOTool.readUSHORT(in) : IOTool.readULONG(in);
        }
    }
}
