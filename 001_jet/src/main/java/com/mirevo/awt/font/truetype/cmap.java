/*
 * Base of the format-specific subtables. The constructor keeps the header fields every format
 * shares; each subclass reads its own data in readExt and answers lookups from it in
 * getGlyphIndex.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * One character-to-glyph mapping subtable of the font's cmap table: where it starts, the
 * platform and encoding it is for, its length and language; each format reads the rest of its
 * data and maps a character to a glyph index.
 */
abstract class cmap {
    int versionOffset;
    int platformId;
    int encodingId;
    int length;
    int language;

    cmap(int versionOffset, int platformId, int encodingId, int length, int language) {
        this.versionOffset = versionOffset;
        this.platformId = platformId;
        this.encodingId = encodingId;
        this.length = length;
        this.language = language;
    }

    /**
     * Reads the format-specific data; the stream stands after the common header fields.
     */
    abstract void readExt(RandomInputable in) throws IOException;

    /**
     * Takes a char, so only characters up to U+FFFF can be looked up.
     */
    abstract int getGlyphIndex(char unicodeCharCode);
}
