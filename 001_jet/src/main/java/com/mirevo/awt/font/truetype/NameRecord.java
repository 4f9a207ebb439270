/*
 * Reads one name-table record and decodes its string according to its platform and encoding,
 * falling back to ASCII.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.util.UnicodeConverter;

import java.io.IOException;

import jet.util.RandomInputable;

class NameRecord {
    int platformId, encodingId, languageId, nameId;
    String name;

    @Override
    public String toString() {
        return "Name:" + name +
            " ,Platform_ID:" + platformId + " ,encoding_ID:"
            + encodingId + " ,Language_ID:" + languageId +
            " ,Name_ID:" + nameId;
    }

    final void read(RandomInputable in, long nameTableOffset, long directoryOffset) throws IOException {
        platformId = IOTool.readUSHORT(in);
        encodingId = IOTool.readUSHORT(in);
        languageId = IOTool.readUSHORT(in);
        nameId = IOTool.readUSHORT(in);

        final int length = IOTool.readUSHORT(in);
        final int offset = IOTool.readUSHORT(in);

        byte[] nameData = new byte[length];

        // The string lives in the storage area at the table offset plus the directory offset plus
        // the record's own offset; after this seek the stream no longer sits at the next record.
        in.seek(nameTableOffset + directoryOffset + offset);
        in.read(nameData);

        name = getName(platformId, encodingId, languageId, nameData);
    }

    private static final String getName(int platformId, int encodingId, int languageId, byte[] data) {
        String result = null;

        if (platformId == 2 && encodingId == 2) { // 8859_1
            try {
                result = new String(data, "8859_1");
            } catch (Exception e) {
                result = null;
            }
        } else if (platformId == 3 || (platformId == 1) && (encodingId != 0)) { //Unicode
            try {
                result = new String(UnicodeConverter.ConvertUTF16toUTF8(data), "UTF8");
            } catch (Exception e) {
                result = null;
            }
        }

        // Null here means no branch matched or decoding threw; the result stays null only if the
        // ASCII decode throws as well.
        if (result == null) {
            try {
                result = new String(data, "ASCII");
            } catch (Exception e) {
                // ignore it;
            }
        }

        return result;
    }
}
