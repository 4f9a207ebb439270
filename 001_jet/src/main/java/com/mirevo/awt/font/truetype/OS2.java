/*
 * Reads selected metrics from a font's OS/2 table and maps font family names and locales to the
 * platform and language IDs used by the package. Language IDs come from a platform.properties
 * resource loaded once, lazily, on the first lookup.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jet.util.RandomInputable;

class OS2 {
    short version;
    int weightClass, widthClass;
    short ySubscriptXSize, ySubscriptYSize;
    short ySubscriptXOffset, ySubscriptYOffset;
    short ySuperscriptXSize, ySuperscriptYSize;
    short ySuperscriptXOffset, ySuperscriptYOffset;
    short yStrikeoutSize, yStrikeoutPosition;

    short sFamilyClass;
    byte panose[] = new byte[10];
    int fsSelection;
    int usFirstCharIndex, usLastCharIndex;

    private static Properties platformProperties = null;

    /**
     * Finds the table through obj.tableDirectory, whose entry is a long array with the table
     * offset first, then reads fields strictly in file order, so each read depends on the ones
     * before it.
     */
    final void read(OpenTypeFont obj, RandomInputable in) throws IOException {
        // 1330851634 is the 'OS/2' table tag
        final long offset = ((long[]) obj.tableDirectory.get(1330851634))[0] + 2L;
        in.seek(offset);

        version = IOTool.readSHORT(in);
        weightClass = IOTool.readUSHORT(in);
        widthClass = IOTool.readUSHORT(in);
        in.skipBytes(2);

        ySubscriptXSize = IOTool.readSHORT(in);
        ySubscriptYSize = IOTool.readSHORT(in);
        ySubscriptXOffset = IOTool.readSHORT(in);
        ySubscriptYOffset = IOTool.readSHORT(in);

        ySuperscriptXSize = IOTool.readSHORT(in);
        ySuperscriptYSize = IOTool.readSHORT(in);
        ySuperscriptXOffset = IOTool.readSHORT(in);
        ySuperscriptYOffset = IOTool.readSHORT(in);

        yStrikeoutSize = IOTool.readSHORT(in);
        yStrikeoutPosition = IOTool.readSHORT(in);
        sFamilyClass = IOTool.readSHORT(in);

        // panose classification bytes
        in.read(panose);
        // Skips the four 32-bit Unicode range words and the four-byte vendor tag that sit between
        // panose and fsSelection in the OS/2 layout.
        in.skipBytes(20);

        fsSelection = IOTool.readUSHORT(in);
        usFirstCharIndex = IOTool.readUSHORT(in);
        usLastCharIndex = IOTool.readUSHORT(in);
        //rest is ignored
    }

    public static final int getPlatform(String fontFamilyName) {
        int id = 0;

        // Case-sensitive substring test: "MacRoman" gives 1 while "macroman" gives 3.
        if (fontFamilyName.indexOf("Mac") != -1) {
            id = 1; // Macintosh platform
        } else {
            id = 3; // Microsoft platform is default
        }

        return id;
    }

    public static final int getEnglish(int platformId) {
        return getLauguage(platformId, Locale.US);
    }

    // anonymous subclass so that getClass() resolves resources in this package
    private static final Object lock = new Object() {};

    public static final int getLauguage(int platformId,
                                        Locale aLocale) {
        int id = 0;
        synchronized(lock) {
            if (platformProperties == null) {
                loadProperties();
            }
        }

        // Keys take the form platform.country.language, so getEnglish(3) looks up "3.US.en"; a
        // missing, empty or non-numeric value yields 0.
        String found = (String) platformProperties.get(platformId + "." +
                                                       aLocale.getCountry() + "." +
                                                       aLocale.getLanguage());

        if (found != null && found.length() > 0) {
            try {
                id = Integer.parseInt(found);
            } catch (NumberFormatException e) {
            }
        }

        return id;
    }

    private static final void loadProperties() {
        // The empty Properties is assigned before loading, so after a failed load later calls skip
        // loading and find no keys.
        platformProperties = new Properties();
        try {
            // A missing resource gives a null stream, which load rejects, so both that case and
            // bad content end in the RuntimeException.
            InputStream ins = lock.getClass().getResourceAsStream("platform.properties");
            platformProperties.load(ins);
        } catch (Throwable t) {
            throw new RuntimeException("platform.properties missing or corrupted.");
        }
    }
}
