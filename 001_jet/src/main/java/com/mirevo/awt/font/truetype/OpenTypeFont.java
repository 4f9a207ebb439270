/*
 * Loads a font file in two stages. The constructor walks the table directory into tableDirectory
 * and reads head and name for the names and style. Unless only names are wanted, it goes on to
 * read maxp and loca and keeps the whole file in memory to build a JDK font. All drawing and
 * metrics go through sized, which derives that JDK font at the wanted size with this font's style,
 * and metrics are asked of one shared off-screen graphics.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.util.RandomInputable;
import jet.util.RandomOutputable;

/**
 * A TrueType/OpenType font read from a font file. The table directory and the naming, header
 * and size tables are read by the table classes of this package; outlines are drawn and measured
 * by the JDK font made from the same data.
 */
public class OpenTypeFont implements JFont {

    /** Table tag (as an int) to {offset, length} in the file. */
    Hashtable tableDirectory = new Hashtable();
    head headTable;
    maxp maxpTable;
    loca locaTable;
    name nameTable;

    /**
     * The whole font file. It is null when only names were read or after unload, and writeTo then
     * throws.
     */
    private byte[] data;
    private Font awtFont;
    private boolean valid;
    private int style = Font.PLAIN;
    /**
     * One 1×1 off-screen graphics shared by all instances, used only to ask the JDK for metrics.
     */
    private static final Graphics measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

    public OpenTypeFont(RandomInputable in) throws IOException {
        this(in, false);
    }

    /**
     * With namesOnly only the table directory and the names are read, enough to list the font
     * without loading it for drawing.
     */
    public OpenTypeFont(RandomInputable in, boolean namesOnly) throws IOException {
        in.seek(0);
        // offset table: version, numTables, searchRange, entrySelector, rangeShift
        in.skipBytes(4);
        // numTables sits at byte 4. After the 6 skipped bytes, the 16-byte table records start at
        // byte 12.
        int numTables = IOTool.readUSHORT(in);
        in.skipBytes(6);
        for (int i = 0; i < numTables; i++) {
            int tag = in.readInt();
            in.skipBytes(4); // checksum
            long offset = IOTool.readULONG(in);
            long length = IOTool.readULONG(in);
            // Keyed by the tag's four bytes read as one big-endian int, so a lookup needs the same
            // int.
            tableDirectory.put(new Integer(tag), new long[] { offset, length });
        }
        // head is read first because loca needs its indexToLocFormat further down.
        headTable = new head();
        headTable.read(this, in);
        nameTable = new name();
        nameTable.read(this, in);
        // Style comes from name ID 2 alone: "Bold Italic" gives BOLD|ITALIC, "Oblique" gives
        // ITALIC, and "Regular" stays PLAIN.
        String subfamily = nameTable.getName(2).toLowerCase();
        if (subfamily.indexOf("bold") >= 0)
            style |= Font.BOLD;
        if (subfamily.indexOf("italic") >= 0 || subfamily.indexOf("oblique") >= 0)
            style |= Font.ITALIC;
        // A names-only font counts as valid but has neither data nor a JDK font, so sized falls
        // back to a font by name and writeTo throws.
        if (namesOnly) {
            valid = true;
            return;
        }
        // maxp must come before loca, which sizes its array from maxpTable.numGlyphs.
        maxpTable = new maxp();
        maxpTable.read(this, in);
        // loca is read only when its tag is in the directory; the tag value is the one loca.read
        // looks up.
        if (tableDirectory.get(new Integer(1819239265)) != null) {
            locaTable = new loca();
            locaTable.indexToLocFormat = headTable.indexToLocFormat;
            locaTable.read(this, in);
        }
        // The file is read a second time, in full, from the start; its length must fit in an int.
        data = new byte[(int) in.length()];
        in.seek(0);
        in.readFully(data);
        try {
            awtFont = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(data));
            valid = true;
        } catch (FontFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** The JDK font at the given pixel size, with this font's style. */
    private Font sized(float size) {
        // Without a JDK font (names only, or unloaded), a toolkit font is made from the mapped
        // name with the size rounded, so 10.4 becomes 10.
        if (awtFont == null)
            return new Font(getMapFontName(), style, Math.round(size));
        return awtFont.deriveFont(style, size);
    }

    /** Draws at the size of the graphics' current font. */
    public void draw(Graphics g, String str, float x, float y) {
        // The caller's font is kept and put back at the end, so drawing leaves the graphics as it
        // found it. That font's size, or 12 when there is none, sets the size of the derived font.
        Font old = g.getFont();
        float size = old != null ? old.getSize2D() : 12f;
        g.setFont(sized(size));
        // A Graphics2D keeps fractional positions; a plain Graphics gets rounded ones, 10.6
        // becoming 11.
        if (g instanceof java.awt.Graphics2D)
            ((java.awt.Graphics2D) g).drawString(str, x, y);
        else
            g.drawString(str, Math.round(x), Math.round(y));
        g.setFont(old);
    }

    /** Metrics at 12 points on a 72 dpi device. */
    public FontMetrics getFontMetrics() {
        return measure.getFontMetrics(sized(12f));
    }

    /** Metrics at the points of the environment, in pixels of its resolution. */
    public FontMetrics getFontMetrics(JFontEnv env) {
        // Example: 12 points at 300 dpi gives 12 × 300 / 72 = 50 pixels.
        return measure.getFontMetrics(sized(env.getPoints() * env.getResolution() / 72f));
    }

    public JFontHeader getFontHeader() {
        JFontHeader header = new JFontHeader(this);
        header.setType("Font");
        header.setSubType("TrueType");
        header.setBaseFont(getPSName());
        header.setFirstChar(0);
        header.setLastChar(255);
        return header;
    }

    /** Advance widths of characters 0 to 255, in thousandths of the font size. */
    public int[] getWidths() {
        // At size 1000 a pixel width reads as thousandths: an advance of 556 means 0.556 of the
        // size. FontMetrics.getWidths covers the first 256 characters, matching FirstChar 0 and
        // LastChar 255 in getFontHeader.
        return measure.getFontMetrics(sized(1000f)).getWidths();
    }

    public boolean isValid() {
        return valid;
    }

    public String getMapFontName() {
        return nameTable.getMapName();
    }

    public boolean isAsiaFont() {
        return nameTable.isAsiaFont();
    }

    public String getPSName() {
        return nameTable.getPostName();
    }

    /** The full font name (family and style), which tells apart two files of one family. */
    public String getBaseName() {
        return nameTable.getName(4);
    }

    public int getStyle() {
        return style;
    }

    /** Writes the whole font file, for embedding. */
    public void writeTo(RandomOutputable out) throws IOException {
        if (data == null)
            throw new IOException("font data not loaded: " + getBaseName());
        out.write(data);
    }

    public void unload() {
        // The name table is kept, so names and style still answer after unloading.
        data = null;
        awtFont = null;
        valid = false;
    }
}
