/*
 * Parses a cmap subtable laid out as 256 high-byte keys, 8-byte subheaders and a glyph-ID array,
 * and maps characters through it. readExt must run before getGlyphIndex, which indexes all three
 * arrays.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format2 extends cmap {
    /**
     * Each key holds a subheader index times 8, so dividing by 8 recovers the index.
     */
    int[] subHeaderKeys = new int[256];
    Map2_subheader subHeaders[];
    int[] glyphIdArray;
    Map_Format2(int version_offset, int platform_ID, int encoding_ID, int length, int language) {
        super(version_offset, platform_ID, encoding_ID, length, language);
    }
    @Override
    public void readExt(RandomInputable in) throws IOException {
        int i, max = 0;
        for(i = 0; i < 256; i++) {
            subHeaderKeys[i] = IOTool.readUSHORT(in);
            max = Math.max(max, subHeaderKeys[i] / 8);
        }
        subHeaders = new Map2_subheader[max+1];
        for(i=0; i<=max; i++) {
            subHeaders[i] = new Map2_subheader();
            subHeaders[i].firstCode = IOTool.readUSHORT(in);
            subHeaders[i].entryCount = IOTool.readUSHORT(in);
            subHeaders[i].idDelta = IOTool.readSHORT(in);
            subHeaders[i].idRangeOffset = IOTool.readUSHORT(in);
        }

        // remaining bytes after the 256 keys and the 8-byte subHeaders
        glyphIdArray = new int[Math.max(0, (length-2*256-8*(max+1))/2)];

        // Example: length 1000 and max 2 leave 1000-512-24 = 464 bytes, so 232 IDs are read; a
        // negative remainder reads none.
        for(i=0; i<glyphIdArray.length; i++) {
            glyphIdArray[i] = IOTool.readUSHORT(in);
        }
    }
    static int max = 8;
    @Override
    public int getGlyphIndex(char unicodeCharCode) {
        if (platformId != name.curPlatID) {
            return 0;
        }
        int idx = 0;
        int hc = 0xffff & unicodeCharCode;
        int high = 0xff & (hc >> 8);
        int low  = 0xff & (hc);
        // A key of 0 marks a single-byte code, looked up by its low byte alone.
        int i = subHeaderKeys[high]/8;
        Map2_subheader h = subHeaders[i];
        if( i==0 ) {//single byte code
            if( low>=glyphIdArray.length )
                return 0;
            idx = glyphIdArray[low];
            if( idx>0 ) //not 0
                idx +=h.idDelta;
        }
        else {//double byte code
            if( h.firstCode<=low && low<h.firstCode+h.entryCount ) {
                //its subHeader;
                int startPos = (subHeaders.length-i-1)*4;
                int relativeLow = (low-h.firstCode);
                int pos = h.idRangeOffset/2-startPos+relativeLow-1;
                if( pos<0 || pos>=glyphIdArray.length )
                    return 0;
                idx = glyphIdArray[pos];
                if( idx>0 )
                    idx += h.idDelta;
            }
            else
                idx = 0;
        }
        return idx;
    }
}
