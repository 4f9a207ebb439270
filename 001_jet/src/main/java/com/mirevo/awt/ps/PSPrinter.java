/*
 * Turns Graphics2D calls into a PostScript document with structuring comments. Every drawing goes
 * through begin. It writes the document header on first use and a %%Page line the first time a
 * page is drawn on, then wraps the drawing in gsave and grestore with the current clip and colour.
 * Coordinates pass through this graphics' own AffineTransform and then pt, which flips y so that
 * Java's downward y lands on PostScript's upward y. Pages share one Doc; copies from create share
 * their page's started flag. Text uses reencoded standard fonts, and images are written as hex RGB
 * samples.
 */
package com.mirevo.awt.ps;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics that writes what is painted on it as a PostScript document, one page per page
 * graphics. Coordinates are in points (1/72 inch) from the top left corner of the page. The first
 * graphics is the first page; each next page comes from getPrintJob().getGraphics(). dispose()
 * ends a page, disposeEndPage() ends the last page and the document, PrintJob.end() closes the
 * stream.
 */
public class PSPrinter extends Graphics2D {

    /** State shared by all pages of one document. */
    private static class Doc {
        /**
         * Writer over the caller's stream in ISO-8859-1, so each char below 256 becomes exactly
         * one byte.
         */
        PrintWriter out;
        boolean noMargin;
        /**
         * In points; 612 × 792 is 8.5 × 11 inches. Read when the header is written, so a later
         * change does not reach the header.
         */
        double pageWidth = 612, pageHeight = 792;
        /**
         * Count of pages begun, used for the %%Page numbers and for the trailer's %%Pages.
         */
        int pages;
        /**
         * Header and trailer are each written at most once per document.
         */
        boolean headerWritten;
        boolean trailerWritten;
    }

    private final Doc doc;
    /** Only the graphics that owns the page ends it in dispose(); copies from create() do not. */
    private final boolean pageOwner;
    /**
     * A one-element array so that a page graphics and its create copies see the same flag. A copy
     * that draws first still starts the page, and dispose on the owner then sees it.
     */
    private final boolean[] pageStarted;
    /**
     * User-to-page transform, applied here before coordinates are written out.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Held in device space, already transformed, so later transform changes do not move it.
     */
    private Shape clip;
    private Color color = Color.black;
    private Color background = Color.white;
    /**
     * Only a Color paint is ever written; with any other Paint, begin uses color instead.
     */
    private Paint paint = Color.black;
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private Stroke stroke = new BasicStroke(1f);
    private Composite composite = java.awt.AlphaComposite.SrcOver;
    private RenderingHints hints = new RenderingHints(null);
    /**
     * Shared 1×1 raster context, used only for font metrics and the device configuration.
     */
    private static final Graphics2D metrics =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    /**
     * Buffers the file stream; PrintJob.end closes it through the writer.
     */
    public PSPrinter(File file, boolean noMargin) throws IOException {
        this(new BufferedOutputStream(new FileOutputStream(file)), noMargin);
    }

    /**
     * The first graphics owns its page and starts with nothing written; header and page open on
     * the first drawing.
     */
    public PSPrinter(OutputStream out, boolean noMargin) {
        doc = new Doc();
        doc.out = new PrintWriter(new OutputStreamWriter(out, java.nio.charset.StandardCharsets.ISO_8859_1));
        doc.noMargin = noMargin;
        pageOwner = true;
        pageStarted = new boolean[1];
    }

    /**
     * Used for create copies (not owner, same flag) and for further pages (owner, fresh flag).
     */
    private PSPrinter(Doc doc, boolean pageOwner, boolean[] pageStarted) {
        this.doc = doc;
        this.pageOwner = pageOwner;
        this.pageStarted = pageStarted;
    }

    /** Page size in inches. */
    public void setPageSize(double width, double height) {
        // Example: 8.5 × 11 inches gives 612 × 792 points, the default. Must be called before the
        // first drawing, since the header and its page size are written only once.
        doc.pageWidth = width * 72;
        doc.pageHeight = height * 72;
    }

    public PrintJob getPrintJob() {
        // Each call returns a new PrintJob object, all writing to the same Doc.
        return new PrintJob() {
            /** The next page's graphics, clipped to the page as a print job's page graphics is. */
            public Graphics getGraphics() {
                // A fresh flag, so this page's first drawing writes the next %%Page and its
                // dispose writes showpage.
                PSPrinter g = new PSPrinter(doc, true, new boolean[1]);
                // The page size is truncated to ints here, so 595.3 becomes 595.
                g.setClip(0, 0, (int) doc.pageWidth, (int) doc.pageHeight);
                return g;
            }

            public Dimension getPageDimension() {
                return new Dimension((int) doc.pageWidth, (int) doc.pageHeight);
            }

            // 72 per inch, so page units are the same as points.
            public int getPageResolution() {
                return 72;
            }

            public boolean lastPageFirst() {
                return false;
            }

            // Writes the trailer if any page was begun, then closes the writer and with it the
            // caller's stream; nothing can be drawn afterwards.
            public void end() {
                writeTrailer();
                doc.out.close();
            }
        };
    }

    /**
     * Called before every drawing; it returns the shared writer once the header and the current
     * page are open.
     */
    private PrintWriter page() {
        PrintWriter out = doc.out;
        if (!doc.headerWritten) {
            doc.headerWritten = true;
            out.println("%!PS-Adobe-3.0");
            out.println("%%Creator: " + getClass().getName());
            // The bounding box is rounded, while the page size keeps up to three decimals through
            // fmt.
            out.println("%%BoundingBox: 0 0 " + Math.round(doc.pageWidth) + " " + Math.round(doc.pageHeight));
            out.println("%%Pages: (atend)");
            out.println("%%EndComments");
            out.println("%%BeginSetup");
            out.println("<< /PageSize [" + fmt(doc.pageWidth) + " " + fmt(doc.pageHeight) + "] >> setpagedevice");
            // the standard fonts with ISO Latin-1 glyph names, as psString writes the characters
            out.println("/reencode { findfont dup length dict begin { 1 index /FID ne { def } { pop pop } ifelse }"
                    + " forall /Encoding ISOLatin1Encoding def currentdict end definefont pop } bind def");
            // Only these twelve fonts get a -Latin1 version, and psFontName returns only these
            // names, so findfont in drawString always names a defined font.
            for (String name : new String[] { "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique",
                    "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic", "Helvetica", "Helvetica-Bold",
                    "Helvetica-Oblique", "Helvetica-BoldOblique" }) {
                out.println("/" + name + "-Latin1 /" + name + " reencode");
            }
            out.println("%%EndSetup");
        }
        // A page starts on its first drawing, not when the graphics is made, so a page graphics
        // that draws nothing adds no page.
        if (!pageStarted[0]) {
            pageStarted[0] = true;
            doc.pages++;
            out.println("%%Page: " + doc.pages + " " + doc.pages);
        }
        return out;
    }

    private void writeTrailer() {
        // No header means nothing was drawn, and then no trailer is written either; the writer is
        // flushed in every case.
        if (!doc.trailerWritten && doc.headerWritten) {
            doc.trailerWritten = true;
            doc.out.println("%%Trailer");
            doc.out.println("%%Pages: " + doc.pages);
            doc.out.println("%%EOF");
        }
        doc.out.flush();
    }

    private static String fmt(double v) {
        // Near-integers print without decimals, so 612.00001 becomes 612; other values round to
        // three places, so 1/3 becomes 0.333.
        if (Math.abs(v - Math.rint(v)) < 1e-4)
            return Long.toString(Math.round(v));
        return String.valueOf(Math.round(v * 1000) / 1000.0);
    }

    /** Writes the path of a shape, mapped by at, in page coordinates (y up). */
    private void path(PrintWriter out, Shape s, AffineTransform at) {
        // c holds up to three points of one segment; cx and cy track the current point, which the
        // quadratic conversion needs.
        double[] c = new double[6];
        double cx = 0, cy = 0;
        out.println("newpath");
        // The iterator applies at, so the coordinates are already in page units before pt flips y;
        // a null at leaves the shape as it is.
        for (PathIterator it = s.getPathIterator(at); !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO:
                    out.println(pt(c[0], c[1]) + " moveto");
                    cx = c[0];
                    cy = c[1];
                    break;
                case PathIterator.SEG_LINETO:
                    out.println(pt(c[0], c[1]) + " lineto");
                    cx = c[0];
                    cy = c[1];
                    break;
                // Example: from (0,0) with control (3,3) to (6,0), the cubic control points are
                // (2,2) and (4,2).
                case PathIterator.SEG_QUADTO:
                    // the cubic with control points 2/3 of the way to the quadratic one
                    out.println(pt(cx + 2 * (c[0] - cx) / 3, cy + 2 * (c[1] - cy) / 3) + " "
                            + pt(c[2] + 2 * (c[0] - c[2]) / 3, c[3] + 2 * (c[1] - c[3]) / 3) + " "
                            + pt(c[2], c[3]) + " curveto");
                    cx = c[2];
                    cy = c[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    out.println(pt(c[0], c[1]) + " " + pt(c[2], c[3]) + " " + pt(c[4], c[5]) + " curveto");
                    cx = c[4];
                    cy = c[5];
                    break;
                case PathIterator.SEG_CLOSE:
                    out.println("closepath");
                    break;
            }
        }
    }

    private String pt(double x, double y) {
        // Example: with page height 792, the point (10, 20) is written as 10 772.
        return fmt(x) + " " + fmt(doc.pageHeight - y);
    }

    /** Opens a drawing: saves the state and applies clip and colour. */
    private PrintWriter begin() {
        PrintWriter out = page();
        // This gsave pairs with the grestore every drawing writes, so clip and colour never carry
        // over into the next drawing.
        out.println("gsave");
        if (clip != null) {
            // The clip is already in device space, so it gets no transform here.
            path(out, clip, null);
            out.println(clip.getPathIterator(null).getWindingRule() == PathIterator.WIND_EVEN_ODD ? "eoclip" : "clip");
        }
        // Any non-Color paint is drawn in the plain colour. Example: a component of 128 gives
        // 128/255, written as 0.502.
        Color c = paint instanceof Color ? (Color) paint : color;
        out.println(fmt(c.getRed() / 255.0) + " " + fmt(c.getGreen() / 255.0) + " " + fmt(c.getBlue() / 255.0) + " setrgbcolor");
        return out;
    }

    private void fillShape(Shape s) {
        PrintWriter out = begin();
        path(out, s, transform);
        // The untransformed shape's winding rule chooses eofill or fill; the transform does not
        // change the rule.
        out.println(s.getPathIterator(null).getWindingRule() == PathIterator.WIND_EVEN_ODD ? "eofill grestore" : "fill grestore");
    }

    /**
     * Stroking happens in user space before the transform, so a 1-point line drawn under scale 2
     * prints 2 points wide.
     */
    public void draw(Shape s) {
        // the outline is filled as the stroked area, so dashes, joins and widths come out as drawn
        fillShape(stroke.createStrokedShape(s));
    }

    /**
     * Maps a device-space shape back through the current transform; a non-invertible transform,
     * such as scale 0, returns the shape unchanged.
     */
    private Shape inverse(Shape deviceShape) {
        try {
            return transform.createInverse().createTransformedShape(deviceShape);
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            return deviceShape;
        }
    }

    public void fill(Shape s) {
        fillShape(s);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new Line2D.Double(x1, y1, x2, y2));
    }

    public void fillRect(int x, int y, int width, int height) {
        fill(new Rectangle(x, y, width, height));
    }

    /**
     * Fills with the background colour by swapping it in as the paint and setting the previous
     * paint back afterwards.
     */
    public void clearRect(int x, int y, int width, int height) {
        Paint p = paint;
        setPaint(background);
        fillRect(x, y, width, height);
        setPaint(p);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        draw(new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight));
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        fill(new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight));
    }

    public void drawOval(int x, int y, int width, int height) {
        draw(new Ellipse2D.Double(x, y, width, height));
    }

    public void fillOval(int x, int y, int width, int height) {
        fill(new Ellipse2D.Double(x, y, width, height));
    }

    /**
     * An open arc for drawing and a pie for filling, as Graphics defines them.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        draw(new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        fill(new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // Fewer than two points make no line, so nothing at all is written.
        if (nPoints < 2)
            return;
        java.awt.geom.Path2D.Double p = new java.awt.geom.Path2D.Double();
        p.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++)
            p.lineTo(xPoints[i], yPoints[i]);
        draw(p);
    }

    /**
     * Polygon closes itself, unlike the path built in drawPolyline.
     */
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        draw(new java.awt.Polygon(xPoints, yPoints, nPoints));
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        fill(new java.awt.Polygon(xPoints, yPoints, nPoints));
    }

    /** The PostScript standard font that stands for a Java font. */
    private static String psFontName(Font f) {
        String family = f.getFamily().toLowerCase();
        boolean bold = f.isBold(), italic = f.isItalic();
        // Examples: "Monospaced" gives Courier, and bold "Serif" gives Times-Bold. "SansSerif"
        // contains both serif and sans, so it falls to Helvetica, like "Dialog".
        if (family.indexOf("mono") >= 0 || family.indexOf("courier") >= 0) {
            return "Courier" + (bold ? (italic ? "-BoldOblique" : "-Bold") : (italic ? "-Oblique" : ""));
        }
        if (family.indexOf("serif") >= 0 && family.indexOf("sans") < 0 || family.indexOf("times") >= 0) {
            return "Times-" + (bold ? (italic ? "BoldItalic" : "Bold") : (italic ? "Italic" : "Roman"));
        }
        return "Helvetica" + (bold ? (italic ? "-BoldOblique" : "-Bold") : (italic ? "-Oblique" : ""));
    }

    private static String psString(String s) {
        // Example: a(b)é becomes (a\(b\)\351). A tab becomes a space, and a character above 255
        // becomes ?.
        StringBuffer b = new StringBuffer(s.length() + 2).append('(');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(' || c == ')' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 32 || c > 255) {
                b.append(c > 255 ? '?' : ' ');
            } else if (c > 126) {
                // Octal escapes keep the output 7-bit: 233 becomes \351, which ISOLatin1Encoding
                // shows as é.
                b.append('\\').append(Integer.toOctalString(c));
            } else {
                b.append(c);
            }
        }
        return b.append(')').toString();
    }

    public void drawString(String str, float x, float y) {
        // Empty or null text writes nothing, not even the page header.
        if (str == null || str.length() == 0)
            return;
        PrintWriter out = begin();
        double[] p = { x, y };
        // Only the start point is transformed; the font matrix below supplies scale, rotation and
        // shear for the glyphs.
        transform.transform(p, 0, p, 0, 1);
        // Example: a 12-point font under scale 2 gives the matrix [24 0 0 24 0 0]. The two shear
        // terms change sign because page y runs the other way.
        double size = font.getSize2D();
        // the font matrix carries the linear part of the transform, flipped to page space
        out.println("/" + psFontName(font) + "-Latin1 findfont [" + fmt(size * transform.getScaleX()) + " "
                + fmt(-size * transform.getShearY()) + " " + fmt(-size * transform.getShearX()) + " "
                + fmt(size * transform.getScaleY()) + " 0 0] makefont setfont");
        // The baseline start, with y flipped the same way pt flips it.
        out.println(fmt(p[0]) + " " + fmt(doc.pageHeight - p[1]) + " moveto");
        out.println(psString(str) + " show grestore");
    }

    public void drawString(String str, int x, int y) {
        drawString(str, (float) x, (float) y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        drawString(iterator, (float) x, (float) y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        // Only the characters are taken; the text is drawn in the current font, and the iterator's
        // attributes are not read.
        StringBuffer b = new StringBuffer();
        for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next())
            b.append(c);
        drawString(b.toString(), x, y);
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
        // Glyphs are written as filled outlines, not as text, so no PostScript font is involved.
        fill(g.getOutline(x, y));
    }

    /** Writes an image as RGB samples placed over the given box. */
    private boolean image(Image img, AffineTransform at, int w, int h, Color bg) {
        // A null image draws nothing and reports done; an unknown size, such as −1 while loading,
        // reports false.
        if (img == null)
            return true;
        int iw = img.getWidth(null), ih = img.getHeight(null);
        if (iw <= 0 || ih <= 0)
            return false;
        // colorimage here takes no alpha, so the image is first composited over bg, or white, into
        // an opaque RGB copy.
        BufferedImage rgb = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.setColor(bg != null ? bg : Color.white);
        g.fillRect(0, 0, iw, ih);
        g.drawImage(img, 0, 0, null);
        g.dispose();
        PrintWriter out = begin();
        // m maps the unit square onto the target box in device space: first the transform, then
        // the placement by at, then the scale to w × h.
        AffineTransform m = new AffineTransform(transform);
        m.concatenate(at);
        m.scale(w, h);
        // page space: y grows upward, so the unit box is flipped on the way
        double[] f = new double[6];
        m.getMatrix(f);
        out.println("[" + fmt(f[0]) + " " + fmt(-f[1]) + " " + fmt(f[2]) + " " + fmt(-f[3]) + " "
                + fmt(f[4]) + " " + fmt(doc.pageHeight - f[5]) + "] concat");
        // One row of samples, 3 bytes per pixel, which the data procedure reads row by row.
        out.println("/picstr " + (iw * 3) + " string def");
        // The image matrix maps the unit square onto iw × ih samples with row 0 at unit y 0, which
        // the flipped concat places at the top of the box.
        out.println(iw + " " + ih + " 8 [" + iw + " 0 0 " + ih + " 0 0]");
        out.println("{currentfile picstr readhexstring pop} false 3 colorimage");
        StringBuffer line = new StringBuffer(80);
        for (int y = 0; y < ih; y++) {
            for (int x = 0; x < iw; x++) {
                int p = rgb.getRGB(x, y) & 0xffffff;
                // Setting bit 24 forces six hex digits: 0x00ff00 becomes 100ff00, and then 00ff00
                // once the leading 1 is dropped.
                String hex = Integer.toHexString(p | 0x1000000).substring(1);
                line.append(hex);
                // Lines break once they reach 72 characters, that is every 12 pixels.
                if (line.length() >= 72) {
                    out.println(line);
                    line.setLength(0);
                }
            }
        }
        if (line.length() > 0)
            out.println(line);
        out.println("grestore");
        return true;
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // Drawn at its natural size; a null image counts as done without reaching image.
        return img == null || image(img, AffineTransform.getTranslateInstance(x, y), img.getWidth(null), img.getHeight(null), null);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return image(img, AffineTransform.getTranslateInstance(x, y), width, height, null);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return img == null || image(img, AffineTransform.getTranslateInstance(x, y), img.getWidth(null), img.getHeight(null), bgcolor);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return image(img, AffineTransform.getTranslateInstance(x, y), width, height, bgcolor);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            Color bgcolor, ImageObserver observer) {
        // Equal source corners select no pixels, which counts as done.
        if (img == null || sx2 == sx1 || sy2 == sy1)
            return true;
        // Example: a source of 10..30 by 0..5 gives a 20 × 5 copy. Source corners given in reverse
        // order mirror the copy, as Graphics.drawImage does.
        BufferedImage part = new BufferedImage(Math.abs(sx2 - sx1), Math.abs(sy2 - sy1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = part.createGraphics();
        g.drawImage(img, 0, 0, part.getWidth(), part.getHeight(), sx1, sy1, sx2, sy2, null);
        g.dispose();
        // The destination is the normalized box: corners (50,40) and (10,0) give origin (10,0) and
        // size 40 × 40.
        return image(part, AffineTransform.getTranslateInstance(Math.min(dx1, dx2), Math.min(dy1, dy2)),
                Math.abs(dx2 - dx1), Math.abs(dy2 - dy1), bgcolor);
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        return img == null || image(img, xform, img.getWidth(null), img.getHeight(null), null);
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        // The op runs on the Java side first; a null op draws the image as it is.
        BufferedImage src = op != null ? op.filter(img, null) : img;
        drawImage(src, x, y, null);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        // A rendered image is copied into an ARGB buffer of its own size, then placed by xform
        // like any other Image.
        BufferedImage b = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        b.createGraphics().drawRenderedImage(img, new AffineTransform());
        drawImage(b, xform, null);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        drawRenderedImage(img.createDefaultRendering(), xform);
    }

    public Graphics create() {
        // Copies share the Doc and their page's flag but are not page owners, so disposing them
        // writes no showpage.
        PSPrinter g = new PSPrinter(doc, false, pageStarted);
        // Only the transform is copied. Clip, font, stroke and paint objects are shared, and this
        // class only ever replaces them, never changes them in place.
        g.transform = new AffineTransform(transform);
        g.clip = clip;
        g.color = color;
        g.background = background;
        g.paint = paint;
        g.font = font;
        g.stroke = stroke;
        g.composite = composite;
        g.hints = (RenderingHints) hints.clone();
        return g;
    }

    /** Ends the page of a page graphics; a copy made by create() has nothing to end. */
    public void dispose() {
        // Resetting the flag means that further drawing on this graphics opens another page.
        if (pageOwner && pageStarted[0]) {
            doc.out.println("showpage");
            pageStarted[0] = false;
            doc.out.flush();
        }
    }

    /** Ends the last page and the document. */
    public void disposeEndPage() {
        // page() opens the header and the page even when nothing was drawn, so the document always
        // holds this page before showpage and the trailer.
        page();
        dispose();
        writeTrailer();
    }

    public void translate(int x, int y) {
        transform.translate(x, y);
    }

    public void translate(double tx, double ty) {
        transform.translate(tx, ty);
    }

    public void rotate(double theta) {
        transform.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        transform.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        transform.scale(sx, sy);
    }

    public void shear(double shx, double shy) {
        transform.shear(shx, shy);
    }

    /**
     * Concatenated on the right, so tx acts on coordinates before the existing transform, as
     * Graphics2D specifies.
     */
    public void transform(AffineTransform tx) {
        transform.concatenate(tx);
    }

    /**
     * Copied on the way in and on the way out, so callers never hold the live transform.
     */
    public void setTransform(AffineTransform tx) {
        transform = new AffineTransform(tx);
    }

    public AffineTransform getTransform() {
        return new AffineTransform(transform);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        // null is ignored. A colour also becomes the paint, so setColor replaces an earlier
        // non-Color paint.
        if (c != null) {
            color = c;
            paint = c;
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        // A non-Color paint leaves the last colour in place, and begin then draws with that
        // colour.
        if (paint != null) {
            this.paint = paint;
            if (paint instanceof Color)
                color = (Color) paint;
        }
    }

    public void setPaintMode() {
    }

    public void setXORMode(Color c1) {
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color color) {
        background = color;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        if (font != null)
            this.font = font;
    }

    public FontMetrics getFontMetrics(Font f) {
        // Measured by the shared raster context, not by the PostScript font that later shows the
        // text.
        return metrics.getFontMetrics(f);
    }

    public FontRenderContext getFontRenderContext() {
        // Carries the current transform, with antialiasing and fractional metrics both on.
        return new FontRenderContext(transform, true, true);
    }

    public Stroke getStroke() {
        return stroke;
    }

    /**
     * Used by draw and hit to turn outlines into filled areas.
     */
    public void setStroke(Stroke s) {
        stroke = s;
    }

    public Composite getComposite() {
        return composite;
    }

    public void setComposite(Composite comp) {
        composite = comp;
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        hints.put(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return hints.get(hintKey);
    }

    public void setRenderingHints(Map hints) {
        // Replaces every hint, while addRenderingHints merges into the existing ones.
        this.hints = new RenderingHints(null);
        this.hints.putAll(hints);
    }

    public void addRenderingHints(Map hints) {
        this.hints.putAll(hints);
    }

    public RenderingHints getRenderingHints() {
        return (RenderingHints) hints.clone();
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return metrics.getDeviceConfiguration();
    }

    /** The clip in user space. */
    public Shape getClip() {
        // Mapped back through the current transform, so after translate(10,0) a clip set at x 0
        // reports x −10.
        return clip == null ? null : inverse(clip);
    }

    public Rectangle getClipBounds() {
        Shape c = getClip();
        return c == null ? null : c.getBounds();
    }

    public void setClip(int x, int y, int width, int height) {
        setClip(new Rectangle(x, y, width, height));
    }

    public void setClip(Shape s) {
        // Stored after transforming, so the clip keeps its place on the page when the transform
        // later changes; null removes it.
        clip = s == null ? null : transform.createTransformedShape(s);
    }

    public void clipRect(int x, int y, int width, int height) {
        clip(new Rectangle(x, y, width, height));
    }

    public void clip(Shape s) {
        Shape device = transform.createTransformedShape(s);
        // The first clip is taken as it is; later ones are intersected through Area, so each call
        // can only narrow the clip.
        if (clip == null) {
            clip = device;
        } else {
            Area a = new Area(clip);
            a.intersect(new Area(device));
            clip = a;
        }
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        // rect is in device space, so the shape is compared after the transform; onStroke tests
        // the stroked outline instead of the interior.
        Shape shape = onStroke ? stroke.createStrokedShape(s) : s;
        return transform.createTransformedShape(shape).intersects(rect);
    }

    /** A printed page cannot be read back, so there is nothing to copy. */
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }
}
