package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.Env;
import jet.ReportEnv;

/**
 * FontSet -
 * A facility to manage font creation and installation.
 * caching fonts as they are installed.
 */
class FontSet {
    /**
     * All caches are static and shared by the JVM. This path is fixed when the class loads;
     * loadFontDirectory reads Env.getFontPath() again each time.
     */
    static String fontPath = Env.getFontPath();

    /**
     * Load name to Font; fontNameKeys maps Font.getName() back to the load name.
     */
    static Hashtable loadedFonts = new Hashtable(7);
    static Hashtable fontNameKeys = new Hashtable(7);
    /**
     * "*" plus base name to file path; pathToKey maps the path back so a file is registered once.
     */
    static Hashtable fontFilePaths = new Hashtable(7);
    static Hashtable pathToKey = new Hashtable(7);
    /**
     * Load name to the Font's own name, used by resolveAlias for fallback fonts.
     */
    static Hashtable aliases = new Hashtable(7);

    static {
        // The font folder is scanned once here; misses in findFontFile and loadFont scan it again.
        loadFontDirectory();
    }


    static synchronized void cacheFont(String loadName, Font font)
    {
        // The first font cached under a load name stays.
        if (!exists(loadName)) {
            loadedFonts.put(loadName, font);
            fontNameKeys.put(font.getName(), loadName);
        }
    }

    /**
     * Returns the font name registered as alias for the given load name,
     * or the load name itself if there is no alias.
     */
    static synchronized String resolveAlias(String fontName)
    {
        String resolve = (aliases.get(fontName) != null? (String)aliases.get(fontName): fontName);
        return resolve;
    }

    /**
     * Find a previously registered font using only its loadname.
     * Don't need to decorate the loadname with any attributes, since
     * we assume it has already been registered.
     */
    static synchronized String findFontFile(String fontKey)
    {
        String pathName = (String)fontFilePaths.get(fontKey);
        if (pathName == null) {
            // Could fonts have been added since we started?
            if (JRLog.isError(3))
            	JRLog.error(3, fontKey + "'s font file is not in cache, try load it from " + Env.getFontPath());
            // A miss triggers a rescan; a recorded file that has since vanished gives null.
            loadFontDirectory();
            pathName = (String)fontFilePaths.get(fontKey);
        }
        if (pathName != null && new File(pathName).exists()) {
            return pathName;
        }
        return null;
    }

    // Whether a font has been cached under the given load name.
    static synchronized boolean exists(String fontName)
    {
        return (loadedFonts.get(fontName) != null);
    }

    private static synchronized void loadFontDirectory()
    {
        try {
            String fontPath = Env.getFontPath();
            if (fontPath == null)
                return;
            File searchDirectory = new File(fontPath);
            String[] ttfNames = searchDirectory.list(new WildcardMatcher("*.ttf", false));
            if (ttfNames != null) {
                for (int i=0; i<ttfNames.length; i++) {
                    // Name and path are joined without a separator, so the font path must end with
                    // one.
                    registerFontFile(fontPath + ttfNames[i]);
                }
            }
        } catch (SecurityException e) {
        }
    }

    static void registerFontFile(String fontFile)
    {
        if (pathToKey.get(fontFile) == null) {
            String fontFileKey = null;
            JFont aFont = null;
            try {
                aFont = JMFont.prepareName(fontFile);
                // A file prepareName rejects is not recorded in pathToKey and is tried again on
                // the next scan.
                if (aFont == null)
                    return;
                // Base name "Arial" gives the key "*Arial", the '*' form that loadFont handles.
                fontFileKey = '*' + aFont.getBaseName();
            } catch (SecurityException e) {
                // Can't access the font or the file path; ignore
                aFont = null;
            }
            // When two files share a base name, the first one registered keeps the key.
            if (((aFont != null) && (fontFileKey != null)) && (fontFilePaths.get(fontFileKey)) == null) {
                fontFilePaths.put(fontFileKey, fontFile);
                pathToKey.put(fontFile, fontFileKey);
            }
        }
    }

    static String getFontKey(Font aFont)
    {
        String key = (String)fontNameKeys.get(aFont.getName());
        return key;
    }

    static String getKeyForFontName(String fontFamily)
    {
        String key = (String)fontNameKeys.get(fontFamily);
        return key;
    }

    static boolean hasFontFile(String fontKey)
    {
        return (fontFilePaths.get(fontKey) != null);
    }

    static boolean isCached(Font aFont)
    {
        return (fontNameKeys.get(aFont.getName()) != null);
    }

    static String getFontPath()
    {
        return fontPath;
    }

    static void setFontPath(String newPath)
    {
        fontPath = newPath;
    }

    /**
     * We need to add the font name decorations every time we want
     * to access it.  These decorations do some special processing, since
     * we are only installing an attribute variation of the font type
     * (e.g. bold Times), not actually loading separate Times fonts for
     * each variation.
     *
     * Try to avoid using the convention 'XXX Bold' for font loadnames
     * to avoid conflicting decorations.
     */
    static synchronized int parseFontStyle(String fontName)
    {
        if ((fontName == null) || (fontName.trim().length() == 0))
            return Font.PLAIN;
        int styleMask = Font.PLAIN;
        // Style words count only for '*' names: BOLD, ITALIC and CURSIVA in any case, Negreta only
        // as written. "*Arial Bold Italic" gives BOLD | ITALIC.
        if (fontName.indexOf('*') == 0) {
            if ((fontName.toUpperCase().lastIndexOf("BOLD") != -1) || (fontName.lastIndexOf("Negreta") != -1))
                styleMask |= Font.BOLD;
            if ((fontName.toUpperCase().lastIndexOf("ITALIC") != -1) || (fontName.toUpperCase().lastIndexOf("CURSIVA") != -1))
                styleMask |= Font.ITALIC;
        }

        return styleMask;
    }

    /**
     * Method is synchronized because of static cache (loadedFonts, etc).
     *
     * @param       fName Name of font to load.
     * @param       style Font style (Font.PLAIN, Font.BOLD, Font.ITALIC).
     * @param               size Size of the font.
     * @return      java.awt.Font Loaded font.
     * @exception   IOException, FontFormatException
     */
    static synchronized Font loadFont(String fName, int style, float size) throws IOException, FontFormatException
    {
        java.io.InputStream in = null;
        Font retVal = null;
        if ((fName == null) || (fName.trim().length() == 0)) {
            // A blank name gives the Dialog font with the requested style and size.
            return new Font("Dialog", style, 0).deriveFont(size);
        }
        // Names without '*' go straight to AWT by name and are never cached.
        if (fName.indexOf('*') == 0) {
            if ((fName.toUpperCase().lastIndexOf("BOLD") != -1) || (fName.lastIndexOf("Negreta") != -1))
                style |= Font.BOLD;
            if ((fName.toUpperCase().lastIndexOf("ITALIC") != -1) || (fName.toUpperCase().lastIndexOf("CURSIVA") != -1))
                style |= Font.ITALIC;
            Font newFont = (Font)loadedFonts.get(fName);
            if (newFont == null) {
                // The order is cache, registered paths, rescan of the font folder, then a search
                // comparing base names.
                String path = (String)fontFilePaths.get(fName);
                if (path == null) {
                    // Could fonts have been added since we started?
                    loadFontDirectory();
                    path = (String)fontFilePaths.get(fName);
                    if (path == null) {
                        // A font file name may not match it's base name; search for it
                        searchFontDirectory(fName);
                        path = (String)fontFilePaths.get(fName);
                    }
                }
                if (path != null) {
                    File fontFile = new File(path);
                    if (fontFile.exists()) {
                        in = new FileInputStream(fontFile);
                        try {
                            // Font.createFont gives a 1-point font; the size is applied by
                            // deriveFont below.
                            newFont = Font.createFont(Font.TRUETYPE_FONT, in);
                            loadedFonts.put(fName, newFont);
                            fontNameKeys.put(newFont.getName(), fName);
                            aliases.put(fName, newFont.getName());
                        } finally {
                            in.close();
                            // Runs in finally, so it also runs when createFont throws.
                            FontSets.deleteFontFiles ("+~JF", "tmp");
                        }
                    } else {
                        // The font file is missing; return a default font.
                        return (new Font(resolveAlias(fName), style, 0)).deriveFont(size);
                    }
                } else {
                    return (new Font(resolveAlias(fName), style, 0)).deriveFont(size);

                }
            }
            retVal = newFont.deriveFont(style, size);
        } else {
            retVal = (new Font(fName, style, 0)).deriveFont(size);
        }
        return retVal;
    }

    private static synchronized void searchFontDirectory(String fontFamily) {
        try {
            // This search reads the "font" folder under ReportEnv.homePath, not Env.getFontPath().
            String fontPath = ReportEnv.homePath + "font" + File.separator; //$NON-NLS-1$
            File searchDirectory = new File(fontPath);
            String[] ttfNames = searchDirectory.list(new WildcardMatcher("*.ttf", false));
            // Drops the leading '*'; callers only reach here with '*' names.
            String stem =  fontFamily.substring(1);
            if (ttfNames != null) {
                for (int i = 0; i < ttfNames.length; i++) {
                    String path = fontPath + ttfNames[i];
                    String keyCandidate = fontFamily;
                    // Once a path is stored for the key, the remaining files are skipped.
                    if (fontFilePaths.get(fontFamily) == null) {
                        JFont newFont = JMFont.prepareName(fontPath + ttfNames[i]);
                        if (newFont != null) {
                            String candidate = newFont.getBaseName();
                            if (stem.equalsIgnoreCase(candidate))
                                fontFilePaths.put(keyCandidate, path);
                            // Both shifts are tried against both sides, so a match is found
                            // whichever side was shifted.
                            if (applyShift(stem).equalsIgnoreCase(candidate) || reverseShift(stem).equalsIgnoreCase(candidate))
                                // Maybe candidate's font name has been encrypted/scrambled
                                fontFilePaths.put(keyCandidate, path);
                            if (stem.equalsIgnoreCase(reverseShift(candidate)) || stem.equalsIgnoreCase(applyShift(candidate)))
                                // Maybe font family has been encrypted/scrambled
                                fontFilePaths.put(keyCandidate, path);
                        }
                    }
                }
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * char arithmetic is unsigned 16-bit, so the subtraction wraps modulo 65536; null gives "".
     */
    private static synchronized String reverseShift(String workString) {
        String retVal = "";
        if (workString != null) {
            char[] c = workString.toCharArray();
            int len = c.length;
            for (int i = 0; i < len; i++) {
                // Shift each character back by a fixed offset
                c[i] = (char)(c[i] - 41856);
            }
            retVal = new String(c);
        }
        return retVal;
    }

    /**
     * Subtracts both offsets from each char, wrapping modulo 65536 as char is unsigned; null gives
     * "".
     */
    private static synchronized String applyShift(String workString) {
        String retVal = "";
        if (workString != null) {
            char[] c = workString.toCharArray();
            int len = c.length;
            for (int i = 0; i < len; i++) {
                // Shift each character by a fixed offset
                c[i] = (char)(c[i] - 41856 - 23392);
            }
            retVal = new String(c);
        }
        return retVal;
    }

    static synchronized String[] getAllFonts() {
        return FontSets.getAllFonts();
    }
}
