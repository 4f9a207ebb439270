/*
 * Maps font names to AWT fonts by combining TrueType files found in a font directory with the
 * system font names, and passes loading, caching and name lookups on to FontSet.
 * getAllFonts(boolean) scans the directory once, guarded by allFontsLoaded. It records base name
 * to path in userFontPaths and path to base name in userFontFileNames, then builds fontNames with
 * system names first and '*'-prefixed user names after them. getFont runs that scan first if it
 * has not happened, and returns defaultFont when loading throws. unloadAllFonts resets the shared
 * tables and the flag and deletes temporary font files, so the next getAllFonts call scans again.
 */
package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import jet.Env;

public class FontSets {

    /**
     * Sample text covering lowercase letters, uppercase letters and digits; getFontParams measures
     * its pixel width.
     */
    public final static String ALL_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Returned by the float getFont overload with a size unit when FontSet.loadFont throws.
     */
    private static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);

    private static Hashtable pending = new Hashtable();

    /**
     * When true, getAllFonts(boolean) returns the cached fontNames without scanning; it is cleared
     * only by unloadAllFonts.
     */
    private static boolean allFontsLoaded = false;

    private static Hashtable clearFonts = new Hashtable();

    // system font : <font name, font name>
    private static Hashtable systemFontNames = new Hashtable();

    // User font : <font base name, font path>
    private static Hashtable userFontPaths = new Hashtable();

    // user font file name : <font path, font base name>
    private static Hashtable userFontFileNames = new Hashtable();

    /**
     * Cached result of getAllFonts; null before the first scan and while a scan is in progress.
     */
    private static String[] fontNames;

    public static boolean isTrueType(String fontFileName) {
        // Registration happens first, so this check also adds the file to FontSet as a side
        // effect.
        FontSet.registerFontFile(fontFileName);
        return FontSet.pathToKey.get(fontFileName) != null;
    }

    public static synchronized void assembleFontFiles(String fontFiles[]) {
        for (int i = 0; i < fontFiles.length; i++)
            FontSet.registerFontFile(fontFiles[i]);
    }

    public static boolean isTrueType(Font f) {
        return FontSet.isCached(f);
    }

    public static String getUserFontName(Font f) {
        return FontSet.getFontKey(f);
    }

    public static String getBaseName(Font f) {
        // Drops the first character of the key, so "*Foo" becomes "Foo"; a null key is returned as
        // null.
        String baseName = getUserFontName(f);
        if (baseName != null)
            baseName = baseName.substring(1);
        return baseName;
    }


    public static String getUserFontName(String fileName) {
        // Reads FontSet's path table directly, without registering; an unregistered path gives
        // null.
        return (String)FontSet.pathToKey.get(fileName);
    }

    public synchronized static void addFont(String baseName, String fontPath) {
        // Only the first path given for a base name is kept; later calls with the same name are
        // ignored.
        if (userFontPaths.get(baseName) == null) {
            userFontPaths.put(baseName, fontPath);
            // Once the font list has been built, this marks fonts as loaded, so a later getAllFonts
            // call will not rescan the font directory after a font has been added by hand.
            if (fontNames != null)
                allFontsLoaded = true;
        }
    }

    public synchronized static String getFontPath(String baseName) {
        return FontSet.findFontFile(baseName);
    }

    public synchronized static boolean hasUserFonts() {
        return userFontPaths.size() != 0;
    }

    public synchronized static void unloadAllFonts() {
        // JMFont is unloaded before the tables are cleared, and the flag is reset so the next
        // getAllFonts rescans; the temporary font*.ttf and +~JF*.tmp style files are deleted last.
        JMFont.unloadAllFonts();
        userFontPaths.clear();
        userFontFileNames.clear();
        clearFonts.clear();
        allFontsLoaded = false;
        deleteFontFiles("font", "ttf");
        deleteFontFiles("+~JF", "tmp");
    }

    static void deleteFontFiles(String start, String end) {
        // Lists java.io.tmpdir through FileListFilter; listFiles gives null when the directory
        // cannot be read, and failed deletes are ignored.
        File[] files = listFontFiles(new File(getTempDir()), start, end);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    private static File[] listFontFiles(File dir, final String start, final String end) {
        return dir.listFiles(new FileListFilter(start, end));
    }

    private static String getTempDir() {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * Get all font names.
     * @return String[]
     */
    public synchronized static String[] getAllFonts() {
        try {
            // Any Throwable from the scan is logged at level 2 and replaced by an empty array.
            return getAllFonts(false);
        } catch (Throwable e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return new String[0];
    }

    public synchronized static void preLoadAllFonts() {
        getAllFonts(true);
    }

    /**
     * Find the TrueType font file in the given directory whose base name matches the font name.
     * @return String
     */
    public synchronized static String getUserFontPath(String fontPath, String fontName) {
        // The separator is added so that file names can be appended directly to the directory
        // path.
        if (!fontPath.endsWith(File.separator))
            fontPath += File.separator;
        String fontFile = null;
        File dir;
        String[] files;
        JFont font;
        String baseName;
        dir = new File(fontPath);
        files = dir.list(new WildcardMatcher("*.ttf", false, 2));
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Files that JMFont cannot prepare give null and are skipped; the first file whose
                // base name equals fontName, ignoring case, wins.
                font = JMFont.prepareName(fontPath + files[i]);
                if (font != null) {
                    baseName = font.getBaseName();
                    if (baseName != null && baseName.equalsIgnoreCase(fontName)) {
                        fontFile = fontPath + files[i];
                        break;
                    }
                }
            }
        }
        return fontFile;
    }

    public synchronized static String[] getAllFonts(boolean loadImmediate) {
        if (!allFontsLoaded) {
            // The flag is set before scanning, so a scan that throws partway is not retried until
            // unloadAllFonts.
            allFontsLoaded = true;
            userFontPaths.clear();
            fontNames = null;
            String[] fonts = null;
            String[] validFonts = null;
            JFont font = null;
            String baseName = null;
            File dir;
            String[] files;
            // File names are appended to this path without adding a separator.
            String fontPath = Env.getFontPath();
            if (fontPath != null) {
                dir = new File(fontPath);
                files = dir.list(new WildcardMatcher("*.ttf", false));
                fonts = files;
            }
            // Counts skipped files; valid names are written at i - InvalidFontCount, which packs
            // them at the front of the array.
            int InvalidFontCount = 0;
            if (fonts != null) {
                for (int i = 0; i < fonts.length; i++) {
                    // loadImmediate chooses between fully loading each file with JMFont.loadFont
                    // and only preparing its name with prepareName.
                    if (loadImmediate)
                        font = JMFont.loadFont(fontPath + fonts[i]);
                    else
                        font = JMFont.prepareName(fontPath + fonts[i]);
                    if (font == null) {
                        InvalidFontCount = InvalidFontCount + 1;
                        continue;
                    }
                    baseName = font.getBaseName();
                    // When two files share a base name, the first one is kept and the later one is
                    // counted as invalid.
                    if (baseName != null && userFontPaths.get(baseName) == null) {
                        userFontPaths.put(baseName, fontPath + fonts[i]);
                        userFontFileNames.put(fontPath + fonts[i], baseName);
                        // valid user fonts are compacted to the front, marked with '*'
                        fonts[i - InvalidFontCount] = "*" + baseName;
                    } else {
                        InvalidFontCount = InvalidFontCount + 1;
                        continue;
                    }
                }
            } else {
                fonts = new String[0];
            }
            try {
                // Probes for GraphicsEnvironment; if the probe or FontSets2D throws anything, the
                // older Toolkit font list is used instead.
                Class.forName("java.awt.GraphicsEnvironment");
                validFonts = FontSets2D.getAllFonts();
            } catch (Throwable e) {
                Toolkit tk = Toolkit.getDefaultToolkit();
                validFonts = tk.getFontList();
            }
            for (int i = 0; i < validFonts.length; i++)
                systemFontNames.put(validFonts[i], validFonts[i]);

            // Example: 3 system names and files bad.ttf, b.ttf (base "B") and b2.ttf (also "B")
            // give InvalidFontCount 2 and a length of 3+3-2 = 4, holding the system names followed
            // by "*B".
            fontNames = new String[fonts.length + validFonts.length - InvalidFontCount];
            System.arraycopy(validFonts, 0, fontNames, 0, validFonts.length);
            System.arraycopy(fonts, 0, fontNames, validFonts.length, fonts.length - InvalidFontCount);

        }
        return fontNames;
    }

    /**
     * Get font style from font name.
     * @param fontName String
     * @return int
     */
    public static int getTrueTypeFontStyle(String fontName) {
        return FontSet.parseFontStyle(fontName);
    }

    /**
     * Get a font.
     * @param fontName String
     * @param fontStyle int
     * @param size int
     * @return Font
     */
    public static Font getFont(String fontName, int fontStyle, int size) {
        // The int size is turned into a float through its string form; a size unit of 0 means the
        // size is used unchanged.
        return getFont(fontName, fontStyle, Float.parseFloat(String.valueOf(size)));
    }

    /**
     * Get a font.
     * @param fontName String
     * @param fontStyle int
     * @param size float
     * @return Font
     */
    public static Font getFont(String fontName, int fontStyle, float size) {
        return getFont(fontName, fontStyle, size, 0);
    }

    /**
     * Get a font.
     * @param fontName String
     * @param fontStyle int
     * @param size int
     * @param sizeUnit int
     * @return Font
     */
    public synchronized static Font getFont(String fontName, int fontStyle, int size, int sizeUnit) {
        return getFont(fontName, fontStyle, Float.parseFloat(String.valueOf(size)), sizeUnit);
    }

    public synchronized static Font getFont(String fontName, int fontStyle, float size, int sizeUnit) {
        // Makes sure user fonts are registered before lookup; errors from the scan are ignored
        // here.
        if (!allFontsLoaded) {
            try {
                getAllFonts();
            } catch (Throwable e) {
            }
        }
        Font font = defaultFont;
        // A nonzero unit converts the size to pixels through Unit before loading.
        if (sizeUnit != 0)
            size = Unit.convertUnitToPixel(size, sizeUnit);
        try {
            font = FontSet.loadFont(fontName, fontStyle, size);
        } catch (FontFormatException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return font;
    }

    /**
     * Get a font.
     * @param fontName String
     * @param fontStyle int
     * @param size int
     * @param sizeUnit int
     * @param params int[]
     * @return Font
     */
    public static Font getFont(String fontName, int fontStyle, int size, int sizeUnit, int[] params) {
        // params is not used; the call is the same as the four-argument int overload.
        return getFont(fontName, fontStyle, size, sizeUnit);
    }

    /**
     * Keyed by the resolved Font, so requests that resolve to equal fonts share one entry.
     */
    private static Hashtable fontParamsCache = new Hashtable();

    /**
     * Get font parameters (sample string width and height) by font name, style and size.
     * @param fontName String
     * @param fontStyle int
     * @param size int
     * @return int[]
     */
    public static int[] getFontParams(String fontName, int fontStyle, int size) {
        // Entry 0 is the pixel width of ALL_STRING and entry 1 is the font line height, both
        // converted from pixels to units; the first call per font measures them and later calls
        // reuse the cached array.
        Font font = getFont(fontName, fontStyle, size, 0);
        int[] params = (int[]) fontParamsCache.get(font);
        if (params == null) {
            params = new int[2];
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
            params[0] = Unit.convertPixelToUnit(fm.stringWidth(ALL_STRING));
            params[1] = Unit.convertPixelToUnit(fm.getHeight());
            fontParamsCache.put(font, params);
        }
        return params;
    }

    public synchronized static void putFont(String fontName, Font font) {
        FontSet.cacheFont(fontName, font);
    }

    public synchronized static boolean exists(String fontName) {
        return FontSet.exists(fontName);
    }

    public static void setFontPath(String path) {
        FontSet.setFontPath(path);
    }

    /**
     * Get font name for Browser
     * @param fontName String
     * @return String
     */
    public static String getFontNameForBrowser(String fontName) {
        return FontSet.resolveAlias(fontName);
    }
}
