/*
 * Parses the 'name' table's record list and answers name lookups from it. read takes the record
 * count and string offset, then reads each record through NameRecord, setting asiaFont when a
 * record uses one of four language IDs. getName looks up the platform derived from os.name with
 * the default locale's language and falls back to the platform 3, language 0x409 record.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Locale;

import jet.util.RandomInputable;

/**
 * 'name' table.
 */
class name implements tag {

    int recordCount;
    NameRecord records[];
    boolean asiaFont = false;

    @Override
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // 'name' table
        long[] v = (long[]) font.tableDirectory.get(1851878757);

        // skip the format selector
        in.seek(v[0] + 2);

        // record count
        recordCount = IOTool.readUSHORT(in);
        int stringOffset = IOTool.readUSHORT(in);

        // With no records, records stays null and the lookup loops run zero times, so getName
        // returns "Default".
        if (recordCount == 0) {
            return;
        }

        records = new NameRecord[recordCount];

        for (int i = 0; i < recordCount; i++) {
            // seek the right place for record start
            in.seek(v[0] + 6 + 12 * i);
            records[i] = new NameRecord();
            records[i].read(in, v[0], stringOffset);
            if (isAsianLanguage(records[i].languageId)) {
                asiaFont = true;
            }
        }
    }

    public boolean isAsiaFont() {
        return asiaFont;
    }

    private final boolean isAsianLanguage(int lauguage) {
        if (lauguage == 0x804 || lauguage == 0x404
                || lauguage == 0x411 || lauguage == 0x412) {
            return true;
        } else {
            return false;
        }
    }

    public String getPostName() {
        return getName(6);
    }

    public String getMapName() {
        return getName(1);
    }
    public static int curPlatID = OS2.getPlatform(System.getProperty("os.name"));

    public String getName(int descr) {
        getName(descr, curPlatID, OS2.getEnglish(curPlatID));

        int lCode = OS2.getLauguage(curPlatID, Locale.getDefault());
        // If no record matches curPlatID and the locale language, the private getName returns the
        // platform 3, language 0x409 name. Only when that is also missing does the caller get
        // "Default".
        String lName = getName(descr, curPlatID, lCode);

        return lName != null ? lName : "Default";
    }

    private String getName(int descr, int platform, int language) {
        String findName = null, defResult = null;

        for (int i = 0; i < recordCount; i++) {
            // Each loop takes the first match in record order and skips null entries.
            if ((records[i] != null) && ((records[i].platformId == 3) && (records[i].languageId == 0x409)) && (records[i].nameId == descr)) {
                defResult = records[i].name;
                break;
            }
        }

        for (int i = 0; i < recordCount; i++) {
            if ((records[i] != null) && ((records[i].platformId == platform) && (records[i].languageId == language)) && (records[i].nameId == descr)) {
                findName = records[i].name;
                break;
            }

        }
        return findName == null ? defResult : findName;
    }

    public String getBasePSName() {
        return getPostName();
    }
}
