/*
 * Paints a text label or an image rotated about the centre of a fixed pixel box. setProperty must
 * run first. It reads named properties from the result object and converts width, height and font
 * size from units to pixels at the result's resolution, keeping the results in fields. paint hands
 * those fields to the static paintRotated. paintRotated rotates the graphics context, fills the
 * background, and then draws either the image or the text, with the text placed by alignment.
 */
package jet.udos;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderUtil;
import jet.export.util.ExportUtil;
import jet.naming.PropertyNameConstant;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;

/**
 * Extends AWT Component so the box size can be kept with setSize and the instance can serve as the
 * ImageObserver when images are drawn.
 */
public class JRotatorRender extends Component implements JRObjectRender {

    private String displayValue;
    private Color backgroundColor;
    private int widthInPixels;
    private int heightInPixels;
    private int rotateAngle;
    private Image displayImage;
    private Font textFont;
    private Color foregroundColor;
    /**
     * Multiplier that turns the integer Rotate value in degrees into the radians Graphics2D.rotate
     * expects; for example, 90 becomes PI/2.
     */
    private static double degreesToRadians = Math.PI / 180.0;
    private int textAlignment;

    @Override
    public void setProperty(PropertySetable propertysetable) {
        displayValue = (String) propertysetable.getPropertyByName("DisplayValue").getObject();
        // Two integer properties, whose names are looked up by numeric ID, are merged into the
        // single code that alignment() switches on.
        textAlignment = RenderUtil.parseAlignment(((Integer) propertysetable.getPropertyByName(PropertyNameConstant.getNameByID(979)).getObject()).intValue(), ((Integer) propertysetable.getPropertyByName(PropertyNameConstant.getNameByID(1760)).getObject()).intValue());
        backgroundColor = (Color) propertysetable.getPropertyByName("Background").getObject();
        foregroundColor = (Color) propertysetable.getPropertyByName("Foreground").getObject();
        // These casts assume the property set is also a JRVisiableResult; any other implementation
        // fails here with ClassCastException.
        widthInPixels = Unit.convertUnitToPixel(((JRVisiableResult) propertysetable).getWidth(), ((JRVisiableResult) propertysetable).getResolution());
        heightInPixels = Unit.convertUnitToPixel(((JRVisiableResult) propertysetable).getHeight(), ((JRVisiableResult) propertysetable).getResolution());
        rotateAngle = ((Number) propertysetable.getPropertyByName("Rotate").getObject()).intValue();
        displayImage = (Image) propertysetable.getPropertyByName("DisplayImage").getObject();
        // Storing the box as the component size is what lets getPreferredSize report it later.
        setSize(widthInPixels, heightInPixels);
        String s = (String) propertysetable.getPropertyByName("FontFace").getObject();
        // Style bits match Font.BOLD (1) and Font.ITALIC (2), so bold italic gives 3.
        int i = 0;
        if (((Boolean) propertysetable.getPropertyByName("FontBold").getObject()).booleanValue()) {
            i |= 1;
        }
        if (((Boolean) propertysetable.getPropertyByName("FontItalic").getObject()).booleanValue()) {
            i |= 2;
        }
        // Font size is converted at the same resolution as the box, so text keeps its proportion
        // to the box.
        textFont = FontSets.getFont(s, i, Unit.convertUnitToPixel(((Integer) propertysetable.getPropertyByName("FontSize").getObject()).intValue(), ((JRVisiableResult) propertysetable).getResolution()));
    }

    private Color cachedColor = null;

    @Override
    public void paint(Graphics g) {
        paintRotated(g, displayImage, displayValue, rotateAngle, widthInPixels, heightInPixels,
                backgroundColor, foregroundColor, textFont, this, textAlignment);
    }

    /**
     * Draws straight onto g when it is a Graphics2D; otherwise draws into an ABGR buffer the size
     * of the box and copies that buffer onto g at the end.
     */
    static void paintRotated(Graphics g, Image draggingImage, String label, int rotatedAngle,
                             int width, int height, Color bkg, Color foreground, Font f,
                             ImageObserver observer, final int align) {
        BufferedImage bufImage = null;
        Graphics2D g2d;
        try {
            g2d = (Graphics2D) g;
        } catch (ClassCastException e) {
            bufImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            g2d = bufImage.createGraphics();
        }
        // Rotation pivots on the box centre, so everything drawn after this, the background
        // included, turns with it; integer division puts the pivot of an 81-pixel box at 40.
        g2d.rotate(rotatedAngle * degreesToRadians, width / 2, height / 2);
        if (bkg != null) {
            g2d.setColor(bkg);
            g2d.fillRect(0, 0, width, height);
        }

        if (draggingImage != null) {
            ExportUtil.waitImage(draggingImage);
            g2d.drawImage(draggingImage, 1, 1, width - 1, height - 1,
                    observer);
        }

        // A non-null image suppresses the label, and a null or empty label draws nothing.
        if (draggingImage == null && label != null
                && !label.equalsIgnoreCase("")) {
            g2d.setFont(f);
            g2d.setColor(foreground);
            Point xy = alignment(f, label, new Rectangle(width, height), align);
            g2d.drawString(label, xy.x, xy.y);
        }
        // The buffer exists only on the non-Graphics2D path, so only then is it copied, inset by
        // one pixel and scaled to width-1 by height-1.
        if (bufImage != null) {
            g.drawImage(bufImage, 1, 1, width - 1, height - 1,
                    observer);
        }
    }

    /**
     * Returns the baseline start point for one line of text; codes not matched below leave it at
     * the top left, with x 0 and y at the font's max ascent.
     */
    private static Point alignment(Font font, String text, Rectangle rect, int align) {
        int x = 0;
        int offset = 0;
        int y = offset;
        // Metrics come from the default toolkit, not the target Graphics, so the measurements
        // ignore the rotation.
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        Dimension singleTextSize = new Dimension(fm.stringWidth(text), fm.getMaxAscent() + fm.getMaxDescent());
        y += fm.getMaxAscent();
        // vertical placement: middle and bottom alignments
        switch (align) {
            case 4:
            case 5:
            case 6:
            case 11:
                // Example: in a 20-pixel box with ascent 10 and descent 4, code 5 gives y = 10 +
                // (20 - 14) / 2 = 13.
                y += (rect.height - singleTextSize.height) / 2;
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                y += (rect.height - singleTextSize.height);
                break;
            default:
                break;
        }

        // horizontal placement: center and right alignments
        switch (align) {
            case 2:
            case 5:
            case 8:
                // Example: text 40 pixels wide in an 80-pixel box gives x = 20.
                x += (rect.width - singleTextSize.width) / 2;
                break;
            case 3:
            case 6:
            case 9:
                // One more pixel is taken off, so the text ends at width - 1.
                x += (rect.width - singleTextSize.width - 1);
                break;
            default:
                break;
        }
        return new Point(x, y);
    }

    @Override
    public Dimension getPreferredSize() {
        return getSize();
    }
}
