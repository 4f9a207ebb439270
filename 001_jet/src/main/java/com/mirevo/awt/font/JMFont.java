/*
 * Wraps a parsed OpenType font, held as implFont, in a java.awt.Font, handing drawing, metrics,
 * widths and names to it while keeping its own fractional size and resolution. The static loadFont
 * methods parse fonts into OpenTypeFont objects and cache them in fontCache by key or file name,
 * but only the first font seen for each base name is cached, which baseNames tracks.
 * unloadAllFonts unloads every cached font and clears both collections. make loads a file and
 * wraps it at a given size, prepareName parses a file without caching it, and getPoints turns the
 * stored size into points using the resolution.
 */
package com.mirevo.awt.font;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.font.truetype.OpenTypeFont;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class JMFont extends java.awt.Font implements JFont, JFontEnv {

    private static Hashtable fontCache = new Hashtable(10);
    private static Vector baseNames = new Vector(10);

    static {
        // Touches GraphicsEnvironment and asks for its font family names when the class loads; any
        // exception is swallowed so the class still loads.
        try {
            Class.forName("java.awt.GraphicsEnvironment");
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        }
        catch (Exception e) {
        }
    }

    JFont implFont;
    int resolution;
    JFontEnv env;
    /**
     * Set true by the constructor; no shown method changes it.
     */
    boolean valid = true;
    /**
     * Kept as a float because the superclass stores Math.round(fontSize), so 10.5 becomes an int
     * size of 11 there.
     */
    float fontSize;

    /**
     * A resolution of 0 makes getResolution look it up later.
     */
    public JMFont(String name, int resolution, float fontSize, int style, JFont implFont) {
        super(name, style, Math.round(fontSize));
        this.resolution = resolution;
        this.implFont = implFont;
        this.valid = true;
        this.fontSize = fontSize;
    }

    public void unload() {

    }

    public static final void unloadAllFonts() {
        Enumeration allFonts = fontCache.elements();
        for (; allFonts.hasMoreElements();) {
            JFont font = (JFont)allFonts.nextElement();
            font.unload();
        }
        fontCache.clear();
        baseNames.removeAllElements();
    }

    /**
     * A cache hit returns without reading in. On a miss the font is parsed; if a font with the
     * same base name was seen before, the new font is still returned but not cached, so a later
     * call with this key parses again. An IOException gives null.
     */
    public static final synchronized JFont loadFont(String key, RandomInputable in) {
        JFont font = (JFont)fontCache.get(key);

        if (font == null) {
            try {
                font = new OpenTypeFont(in);
                if (!baseNames.contains(font.getBaseName())) {
                    baseNames.addElement(font.getBaseName());
                    fontCache.put(key, font);
                }
            }
            catch (IOException ioe) {
                font = null;
            }
        }

        return font;
    }

    /**
     * Returns a cached font if present, and otherwise parses through OpenTypeFont's two-argument
     * constructor and closes the file afterwards. It never adds to the cache, logs an IOException
     * at level 2, and gives null for names not ending in ".ttf".
     */
    public static final JFont prepareName(String fontFileName) {
        JFont font = (JFont)fontCache.get(fontFileName);

        if (font == null) {
            if (fontFileName.toLowerCase().endsWith(".ttf")) {
                try {
                    RAFile in = new RAFile(fontFileName, "r");
                    font = new OpenTypeFont(in, true);
                    in.close();
                }
                catch (IOException ioe) {
                    if(JRLog.isError(2))
                        JRLog.error(2, ioe);
                }
            }
        }

        return font;
    }

    /**
     * Same caching rules as the key-based loadFont. The RAFile is handed to OpenTypeFont and left
     * open, whereas prepareName closes its file.
     */
    public static final synchronized JFont loadFont(String fontFileName) {
        JFont font = (JFont)fontCache.get(fontFileName);

        if (font == null) {
            if (fontFileName.toLowerCase().endsWith(".ttf")) {
                try {
                    RAFile in = new RAFile(fontFileName, "r");
                    font = new OpenTypeFont(in);
                    if (!baseNames.contains(font.getBaseName())) {
                        baseNames.addElement(font.getBaseName());
                        fontCache.put(fontFileName, font);
                    }
                }
                catch (IOException ioe) {
                    font = null;
                }
            }
        }

        return font;
    }

    /**
     * The wrapper takes the parsed font's map name and style, with resolution 0 so that
     * getResolution decides it later.
     */
    public static final synchronized JMFont make(String fontFileName, float fontSize) {
        JFont jfont = JMFont.loadFont(fontFileName);
        JMFont jmfont = null;
        if (jfont != null) {
            String mapName = jfont.getMapFontName();
            jmfont = new JMFont(mapName, 0, fontSize, jfont.getStyle(), jfont);
        }

        return jmfont;
    }

    public JFont getImplFont() {
        return this.implFont;
    }

    public void setImplFont(JFont font) {
        this.implFont = font;
    }

    public void draw(Graphics g, String str, float x, float y) {
        implFont.draw(g, str, x, y);
    }

    /**
     * Passes this wrapper as the environment, so implFont measures at this font's size and
     * resolution.
     */
    public FontMetrics getFontMetrics() {
        return implFont.getFontMetrics(this);
    }

    public JFontHeader getFontHeader() {
        return implFont.getFontHeader();
    }

    public void setFontEnv(JFontEnv env) {
        this.env = env;
    }

    /**
     * Measures against the given environment rather than this wrapper.
     */
    public FontMetrics getFontMetrics(JFontEnv env) {
        return implFont.getFontMetrics(env);
    }

    public int[] getWidths() {
        return implFont.getWidths();
    }

    public boolean isValid() {
        return valid;
    }

    public String getMapFontName() {
        return implFont.getMapFontName();
    }

    public boolean isAsiaFont() {
        return implFont.isAsiaFont();
    }

    public String getPSName() {
        return implFont.getPSName();
    }

    public String getBaseName() {
        return implFont.getBaseName();
    }

    public void writeTo(RandomOutputable out) throws IOException {
        implFont.writeTo(out);
    }

    /**
     * The order is the env from setFontEnv, then the constructor value, then Unit.getResolution(),
     * which is stored in resolution for later calls.
     */
    public int getResolution() {
        if (env != null)
            return env.getResolution();

        if (resolution == 0)
            resolution = Unit.getResolution();

        return resolution;
    }

    /**
     * At resolution 96 the ratio is 0.75, so a fontSize of 24 gives 18 points; at 72 the size is
     * returned unchanged.
     */
    public float getPoints() {
        double ratio = 72.0 / getResolution();

        return (float)((double)fontSize * ratio);
    }
}
