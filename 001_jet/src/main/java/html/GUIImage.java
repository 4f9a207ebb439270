/*
 * Image content laid out as a box: getPreferredSize adds border and spaces on both sides to the
 * image size, and paint takes the same amounts off the component size, so the two agree. The image
 * is scaled to whatever inner area is left.
 */
package html;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Graphical component for an image. The size attributes scale the image; hspace and vspace keep
 * a margin around it and a border is drawn in the foreground (link) color. An image that could
 * not be loaded shows its alternative text in a frame.
 */
public class GUIImage extends GUIContent {
    Image image;
    String src;
    String alt;
    /**
     * -1 means no size was given, so the image's own size is used.
     */
    int imageWidth = -1;
    int imageHeight = -1;
    int border;
    int hspace;
    int vspace;
    /** Vertical alignment in the line, or null for bottom. */
    HTMLAlign align;

    public GUIImage(Hyperlinkable h, String src, String alt, Image image) {
        super(h);
        this.src = src;
        this.alt = alt;
        this.image = image;
    }

    /**
     * Size of the image (or of the given width and height) plus border and spaces on both sides.
     */
    @Override
    public Dimension getPreferredSize() {
        int w = imageWidth, h = imageHeight;
        if (image != null) {
            // getWidth and getHeight return -1 while the image is still loading; the clamp below
            // makes that 0 until then.
            if (w < 0) w = image.getWidth(this);
            if (h < 0) h = image.getHeight(this);
        } else {
            String text = alt != null ? alt : src;
            FontMetrics fm = getFont() == null ? null : getToolkit().getFontMetrics(getFont());
            // Without an image, the box fits the alt text, or src when there is no alt, plus 2
            // pixels on each side.
            if (w < 0) w = (fm == null || text == null ? 0 : fm.stringWidth(text)) + 4;
            if (h < 0) h = (fm == null ? 0 : fm.getAscent() + fm.getDescent()) + 4;
        }
        if (w < 0) w = 0;
        if (h < 0) h = 0;
        // Example: a 100x50 image with border 1, hspace 4 and vspace 2 gives 110x56.
        return new Dimension(w + 2*(border + hspace), h + 2*(border + vspace));
    }

    @Override
    public void paint(Graphics g) {
        Dimension d = getSize();
        int x = hspace, y = vspace;
        // The spaces come off first; an area of zero or less paints nothing.
        int w = d.width - 2*hspace, h = d.height - 2*vspace;
        if (w <= 0 || h <= 0)
            return;
        g.setColor(getForeground());
        // Each pass draws one rectangle a pixel further in, so border n gives n nested lines.
        for (int i = 0; i < border; i++)
            g.drawRect(x + i, y + i, w - 2*i - 1, h - 2*i - 1);
        x += border;
        y += border;
        w -= 2*border;
        h -= 2*border;
        if (image != null) {
            // Scaled to the inner area; this is the observer, so the image repaints as more of it
            // arrives.
            g.drawImage(image, x, y, w, h, this);
        } else {
            g.drawRect(x, y, w - 1, h - 1);
            String text = alt != null ? alt : src;
            if (text != null && getFont() != null) {
                g.setFont(getFont());
                // The text starts 2 pixels in, matching the 4 added to the preferred size.
                g.drawString(text, x + 2, y + 2 + g.getFontMetrics().getAscent());
            }
        }
    }
}
