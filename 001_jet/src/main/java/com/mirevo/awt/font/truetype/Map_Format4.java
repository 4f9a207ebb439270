/*
 * Parses a segmented cmap subtable into parallel per-segment arrays and a glyph-ID array, then
 * maps characters through them. If readExt's header checks fail, the arrays stay null and
 * getGlyphIndex returns 0 for every character.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format4 extends cmap {
    int segCount;
    int[] startCode, endCode, idDelta, idRangeOffset, glyphIdArray;

    @Override
    public int getGlyphIndex(char unicodeCharCode) {
        if (platformId != name.curPlatID) {
            return 0;
        }
        if (startCode == null ||
            endCode == null) {
            return 0;
        }
        int unicode = 0xffff & unicodeCharCode;
        int glyphIdx = 0;
        // Segments are scanned in order and the first whose range holds the code wins; with no
        // match the result stays 0.
        for (int i = 0; i < segCount; ++i) {
            if (unicode >= startCode[i] &&
                unicode <= endCode[i]) {
                if (idRangeOffset[i] != 0) {
                    // idRangeOffset is a byte offset measured from segment i's own entry; halving
                    // it and subtracting the segCount-i entries left in that array turns it into a
                    // glyphIdArray index.
                    int p = idRangeOffset[i]/2 - (segCount - i);
                    int pos = p + unicode - startCode[i];
                    if (glyphIdArray == null ||
                        pos < 0 || pos >= glyphIdArray.length) {
                        return 0;
                    }
                    glyphIdx = idDelta[i] +
                        glyphIdArray[pos];
                }
                else {
                    glyphIdx = idDelta[i] + unicode;
                }
                break;
            }
        }
        // Wraps the delta sum to 16 bits, e.g. 65535 + 2 becomes 1.
        return glyphIdx%65536;
    }

    Map_Format4(int version_offset, int platform_ID, int encoding_ID, int length, int language) {
        super(version_offset, platform_ID, encoding_ID, length, language);
    }

    @Override
    public void readExt(RandomInputable in) throws IOException {
        segCount = IOTool.readUSHORT(in) / 2;
        int searchRange = IOTool.readUSHORT(in);
        int entrySelector = IOTool.readUSHORT(in);
        int rangeShift = IOTool.readUSHORT(in);
        //checks
        if( 1<<(entrySelector+1) != searchRange ||
            2*segCount-searchRange != rangeShift ||
            segCount > searchRange ||
            segCount < 1<<entrySelector) {
            return;
        }
        startCode = new int[segCount];
        endCode = new int[segCount];
        idDelta = new int[segCount];
        idRangeOffset = new int[segCount];

        int i;
        for(i=0; i<segCount; i++) {
            endCode[i] = IOTool.readUSHORT(in);
        }
        // Skips the 16-bit pad between the end-code and start-code arrays.
        in.skipBytes(2);
        for(i=0; i<segCount; i++) {
            startCode[i] = IOTool.readUSHORT(in);
        }
        for(i=0; i<segCount; i++) {
            idDelta[i] = IOTool.readSHORT(in);
        }
        for(i=0;i<segCount;i++) {
            idRangeOffset[i] = IOTool.readUSHORT(in);
        }
        // The glyph-ID array fills what length leaves after the 16 header bytes and 8 bytes per
        // segment, two bytes per entry.
        glyphIdArray = new int[Math.max(0, (length-8*2-segCount*8)/2)];

        for(i=0; i<glyphIdArray.length; i++) {
            glyphIdArray[i] = IOTool.readUSHORT(in);
        }
    }
}
