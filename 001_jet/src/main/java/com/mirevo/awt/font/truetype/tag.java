/*
 * OpenTypeFont passes itself, so a table can read its offset and earlier tables from it.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * A table of an OpenType font, read from the font file at the place the font's table directory
 * gives for it.
 */
interface tag {
    void read(OpenTypeFont font, RandomInputable in) throws IOException;
}
