/*
 * Parses a trimmed cmap subtable, one contiguous run of glyph IDs starting at firstCode, and looks
 * characters up in it once readExt has run.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format6 extends cmap {
    int firstCode;
    int entryCount;
    int[] glyphIdArray;

    Map_Format6(int version_offset, int platform_ID, int encoding_ID, int length, int language) {
        super(version_offset, platform_ID, encoding_ID, length, language);
    }

    @Override
    public int getGlyphIndex(char unicodeCharCode) {
        if (platformId != name.curPlatID) {
            return 0;
        }
        int hc = 0xffff & unicodeCharCode;
        // Example: firstCode 32 and entryCount 95 map 'A' (65) to glyphIdArray[33]; codes outside
        // the run give 0.
        if (hc >= firstCode && hc - firstCode < entryCount) {
            return glyphIdArray[hc - firstCode];
        }
        return 0;
    }

    @Override
    public void readExt(RandomInputable in) throws IOException {
        firstCode = IOTool.readUSHORT(in);
        entryCount = IOTool.readUSHORT(in);
        glyphIdArray = new int[entryCount];
        for(int i=0; i<entryCount; i++) {
            glyphIdArray[i]=IOTool.readUSHORT(in);
        }
    }
}
