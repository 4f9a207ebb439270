/*
 * Plain holder for one subheader's four fields, with no behaviour of its own.
 */
package com.mirevo.awt.font.truetype;

/**
 * A subheader of a format 2 (high-byte mapping) character map.
 */
class Map2_subheader {
    int firstCode;
    int entryCount;
    short idDelta;
    int idRangeOffset;
}
