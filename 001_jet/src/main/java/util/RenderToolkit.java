package util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.MemoryImageSource;

import javax.swing.JComponent;

/**
 * Drawing helpers for lines, shapes and fill patterns
 * 
 */
public class RenderToolkit
{
    /** Style constant */
    public static final short NONE_STYLE = 0;
    /** Style constant */
    public static final short LINE_SOLID = 1;
    /** Style constant */
    public static final short LINE_DASHED = 2;
    /** Style constant */
    public static final short LINE_DOTTED = 3;
    /** Style constant */
    public static final short LINE_DASHDOT = 4;
    /** Style constant */
    public static final short LINE_DOUBLE = 5;
    /** Style constant */
    public static final short PATTERN_PERCENT50 = 1;
    /** Style constant */
    public static final short PATTERN_HORIZONTAL = 2;
    /** Style constant */
    public static final short PATTERN_VERTICAL = 3;
    /** Style constant */
    public static final short PATTERN_HATCH = 4;
    /** Style constant */
    public static final short PATTERN_SLASH = 5;

    private static final int DEFAULT_COLOR = new Color(0, 128, 255).getRGB();

    // /////////////////////////////////////////////////////
    //  D R A W   S H A D O W
    // /////////////////////////////////////////////////////
    /**
     * Draw a dropshadow
     * 
     * @param graphics
     *            Graphics used to draw the shadow
     * @param dimension
     *            Size of the object you want to draw a shadow for
     * @param shadowColor
     *            Color of the shadow
     * @param shadowDepth
     *            Depth of the shadow out of the object's bounding rectangle
     */
    public static void drawShadow(Graphics graphics, Dimension dimension, int shadowColor, int shadowDepth)
    {
        graphics.setColor(new Color(shadowColor));
        // Bottom strip: starts shadowDepth to the right and lies just below the object. For a
        // 100x50 object with depth 4 it fills (4, 50, 99, 4).
        graphics.fillRect(shadowDepth, dimension.height, dimension.width - 1, shadowDepth);
        // Right strip: starts shadowDepth down and lies just right of the object. In the same
        // example it fills (100, 4, 4, 49). Both strips use the current translation of graphics,
        // so the object is taken to sit at the origin.
        graphics.fillRect(dimension.width, shadowDepth, shadowDepth, dimension.height - 1);
    }

    // /////////////////////////////////////////////////////
    //  S E T   B A C K G R O U N D
    // /////////////////////////////////////////////////////
    /**
     * Apply color to a Swing component. When the transparent color is given, the component is set transparent
     * 
     * @param component
     *            JComponent
     * @param background
     *            new color
     */
    public static void setBackground(JComponent component, int background)
    {
        // A null color, from the transparent value, clears the background rather than setting a
        // color.
        Color color = determineColor(background);
        component.setBackground(color);
        // The component is opaque only when a real color was set. A transparent value leaves it
        // non-opaque, so its parent shows through.
        component.setOpaque(color != null);
    }

    // /////////////////////////////////////////////////////
    //  D E T E R M I N E   C O L O R
    // /////////////////////////////////////////////////////
    /**
     * Determine color
     * 
     * @param colorValue
     *            0xRRGGBB
     * @return Color, or null if the value is the transparent color
     * @see Unit#TRANSPARENT
     */
    public static Color determineColor(int colorValue)
    {
        Color color = null;
        // Only the top byte is compared. Any value whose top byte is 0xFF counts as transparent,
        // whatever its low 24 bits hold.
        if ((colorValue & 0xFF000000) != Unit.TRANSPARENT)
        {
            // Color(int) ignores the top byte and makes the color fully opaque, so values with any
            // other top byte, 0x00 included, still come out opaque.
            color = new Color(colorValue);
        }
        return color;
    }

    // /////////////////////////////////////////////////////
    //  D R A W   G R I D
    // /////////////////////////////////////////////////////
    /**
     * Draw grid
     * 
     * @param graphics
     * @param spacing
     * @param size
     */
    public static void drawGrid(Graphics graphics, int spacing, Dimension size)
    {
        // A zero or negative size draws nothing. This also keeps the pixel array and image source
        // from getting an empty or negative extent.
        if (size.width > 0 && size.height > 0)
        {
            // New int arrays are all zero, which is a fully transparent pixel in the default ARGB
            // model. Only the marked pixels cover what is already drawn.
            int[] pixelColors = new int[size.width * size.height];

            // mark the grid columns in the first row of the pixel array
            for (int x = spacing - 1; x < size.width; x += spacing)
            {
                // The grid takes whatever color the graphics currently holds, so callers set the
                // color before calling.
                pixelColors[x] = graphics.getColor().getRGB();
            }
            // copy the first row to every grid row
            for (int y = spacing - 1; y < size.height; y += spacing)
            {
                // Row 0 is the copy source, so it must be fully marked before this loop runs. With
                // spacing 10, rows 9, 19, 29 and so on receive the row.
                System.arraycopy(pixelColors, 0, pixelColors, y * size.width, size.width);
            }
            // draw memory image
            graphics.drawImage(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(size.width, size.height, pixelColors, 0, size.width)),
                    0, 0, size.width, size.height, null);
        }
    }

    // /////////////////////////////////////////////////////
    //  D R A W   L I N E
    // /////////////////////////////////////////////////////
    /**
     * Draw a line with the given color, width and style
     * 
     * @param graphics
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param color
     * @param width
     *            stroke width
     * @param style
     *            (solid,dashed,dotted etc)
     * @see RenderToolkit#LINE_SOLID
     */
    public static void drawLine(Graphics graphics, float x0, float y0, float x1, float y1, Color color, float width, int style)
    {

        // A null color draws nothing and leaves the graphics untouched.
        if (color != null)
        {
            // The cast throws ClassCastException for a Graphics that is not a Graphics2D.
            Graphics2D gr = (Graphics2D) graphics;

            // backup settings
            Stroke orgStroke = gr.getStroke();
            // Hints and stroke are saved so the anti-aliasing and stroke below do not leak into
            // later drawing. The color is not restored.
            RenderingHints orgHints = gr.getRenderingHints();

            // apply line specific settings
            gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            gr.setColor(color);
            // style must be one of the LINE_* constants. Any other value, including NONE_STYLE,
            // makes getStroke return null.
            gr.setStroke(getStroke(style, width));

            // draw line
            Line2D.Float line = new Line2D.Float(x0, y0, x1, y1);
            gr.draw(line);

            // restore settings
            gr.setRenderingHints(orgHints);
            gr.setStroke(orgStroke);
        }
    }

    // /////////////////////////////////////////////////////
    //  D R A W   B O X
    // /////////////////////////////////////////////////////
    /**
     * draw a filled and bordered box
     * 
     * @param graphics
     * @param x
     * @param y
     * @param width
     * @param height
     * @param fillColor
     * @param borderColor
     * @param borderWidth
     * @param borderStyle
     */

    public static void drawBox(Graphics graphics, float x, float y, float width, float height, Color fillColor, Color borderColor, float borderWidth,
            int borderStyle)
    {

        // The cast throws ClassCastException for a Graphics that is not a Graphics2D.
        Graphics2D g2 = (Graphics2D) graphics;

        // backup settings
        RenderingHints orgHints = g2.getRenderingHints();
        // drawBox restores the color as well as the hints. The oval, arc and round-box helpers
        // restore only hints and stroke.
        Color orgColor = g2.getColor();

        // apply anti-aliasing
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // A stroke is centred on its path, so the shape is inset by half the border width to keep
        // the border inside the given bounds. With x=0, width=100 and border 4, the box spans 2 to
        // 98 and the stroke covers 0 to 100.
        float offset = borderWidth / 2; // pixel units
        // A border width of width or more gives a zero or negative size.
        Rectangle2D.Float box = new Rectangle2D.Float(x + offset, y + offset, width - offset * 2, height - offset * 2);

        if (fillColor != null)
        {
            g2.setColor(fillColor);

            // The fill uses the inset box before the one-pixel shrink below, so the fill reaches
            // under the whole border.
            g2.fill(box);
        }

        // A border in the fill color is skipped because it would not show. A null fill never
        // equals a color, so an unfilled box with a border still gets its border.
        if (borderStyle != NONE_STYLE && borderColor != null && !borderColor.equals(fillColor))
        {
            // shrink by one pixel before drawing the border
            box.width--;
            // Width and height shrink by one after the fill, so the shrink affects only the border
            // path.
            box.height--;

            // The stroke is saved only on this path because only the border changes it.
            Stroke orgStroke = g2.getStroke();

            // draw border
            g2.setColor(borderColor);
            // borderStyle must be a LINE_* constant. NONE_STYLE is filtered out above, but other
            // unknown values give a null stroke.
            g2.setStroke(getStroke(borderStyle, borderWidth));
            g2.draw(box);

            // restore settings
            g2.setStroke(orgStroke);
        }
        // restore settings
        g2.setRenderingHints(orgHints);
        // Restoring hints and color here leaves the caller's graphics as it was, apart from the
        // saved stroke, which is restored above.
        g2.setColor(orgColor);
    }

    // /////////////////////////////////////////////////////
    //  D R A W   P A T T E R N
    // /////////////////////////////////////////////////////
    /**
     * Draw patterns
     * 
     * @param graphics
     * @param clip
     * @param patternColor
     * @param pattern
     *            (PATTERN_PERCENT50, PATTERN_HORIZONTAL etc.)
     * @see RenderToolkit#PATTERN_PERCENT50
     */
    public static void drawPattern(Graphics graphics, Rectangle clip, Color patternColor, int pattern)
    {
        // A null pattern color draws nothing. Otherwise the graphics keeps the pattern color
        // afterwards, even for a pattern value that matches no case.
        if (patternColor != null)
        {
            graphics.setColor(patternColor);
            switch (pattern)
            {
                case RenderToolkit.PATTERN_PERCENT50:
                    // Diagonals every 2 pixels fill every other diagonal, which gives the 50
                    // percent tone.
                    drawDiagonals(graphics, clip, 2);
                    break;
                case RenderToolkit.PATTERN_HORIZONTAL:
                    // The last drawStripes argument is a bit mask: bit 1 is horizontal, bit 2 is
                    // vertical, and 3 sets both for a hatch.
                    drawStripes(graphics, clip, 6, 1);
                    break;
                case RenderToolkit.PATTERN_VERTICAL:
                    drawStripes(graphics, clip, 6, 2);
                    break;
                case RenderToolkit.PATTERN_HATCH:
                    drawStripes(graphics, clip, 6, 3);
                    break;
                case RenderToolkit.PATTERN_SLASH:
                    drawDiagonals(graphics, clip, 6);
                    break;
            }
        }
    }

    /**
     * Draw diagonal lines across the clip rectangle
     * 
     * @param graphics
     * @param clip
     * @param spacing
     */
    private static void drawDiagonals(Graphics graphics, Rectangle clip, int spacing)
    {
        // Draws 45-degree lines rising from the left edge to the top edge, spaced by spacing, in
        // three phases. First the lines that cut the near corner, then those that cross the full
        // short side, then those that end in the far corner. The phase order depends on which side
        // is longer.
        int left = clip.x;
        int top = clip.y;
        int startLeft = left;
        int startTop = top;
        int right = clip.width + left;
        int bottom = clip.height + top;
        // This single point covers the top-left corner pixel, which no diagonal passes through.
        graphics.drawLine(left, top, left, top);
        if (clip.width > clip.height)
        {
            while (top + spacing < bottom)
            {
                // Each line runs from the top edge to the left edge, both spacing further out on
                // each pass, until it would reach the bottom.
                graphics.drawLine(left + spacing, startTop, startLeft, top + spacing);
                left += spacing;
                top += spacing;
            }
            // deltaLeft is where the next line meets the bottom edge, offset by how far the last
            // step passed the bottom.
            int deltaLeft = top + spacing - bottom + startLeft;
            while (left + spacing < right)
            {
                // Middle band: the lines span the full height and run from the top edge to the
                // bottom edge.
                graphics.drawLine(left + spacing, startTop, deltaLeft, bottom);
                left += spacing;
                deltaLeft += spacing;
            }
            // deltaTop is where the next line meets the right edge once the lines pass the
            // top-right corner.
            int deltaTop = left + spacing - right + startTop;
            // Far corner: the lines run from the right edge to the bottom edge. The <= test
            // includes a line that ends exactly at the bottom.
            while (deltaTop <= bottom)
            {
                graphics.drawLine(right, deltaTop, deltaLeft, bottom);
                deltaTop += spacing;
                deltaLeft += spacing;
            }
        }
        else
        {
            // Tall or square clip: the near-corner lines end when they reach the right edge
            // instead of the bottom.
            while (left + spacing < right)
            {
                graphics.drawLine(left + spacing, startTop, startLeft, top + spacing);
                left += spacing;
                top += spacing;
            }
            int deltaTop = left + spacing - right + startTop;
            while (top + spacing < bottom)
            {
                // Middle band for a tall clip: the lines span the full width and run from the
                // right edge to the left edge.
                graphics.drawLine(right, deltaTop, startLeft, top + spacing);
                top += spacing;
                deltaTop += spacing;
            }
            int deltaLeft = top + spacing - bottom + startLeft;
            // Far corner for a tall clip: this phase stops on the bottom-edge endpoint passing the
            // right edge.
            while (deltaLeft <= right)
            {
                graphics.drawLine(right, deltaTop, deltaLeft, bottom);
                deltaLeft += spacing;
                deltaTop += spacing;
            }
        }
    }

    /**
     * Draw horizontal and/or vertical stripes across the clip rectangle.
     * 
     * @param graphics
     * @param clip
     * @param spacing
     * @param orientation
     *            (1:horizontal 2:vertical 3:grid)
     */
    private static void drawStripes(Graphics graphics, Rectangle clip, int spacing, int orientation)
    {
        // right and bottom are exclusive edges, but the loops below also draw on them.
        int left = clip.x;
        int right = clip.x + clip.width;
        int top = clip.y;
        int bottom = clip.y + clip.height;
        // Bit 1 selects horizontal lines.
        if ((orientation & 1) != 0)
            // horizontal
            for (int y = top + spacing - 1; y < bottom + 1; y += spacing)
            {
                // With top=0, bottom=20 and spacing 6, lines fall at y = 5, 11 and 17. The bound
                // bottom + 1 also allows a line on y = bottom itself.
                graphics.drawLine(left, y, right, y);
            }
        // Bit 2 selects vertical lines. A value of 3 draws both, giving the hatch.
        if ((orientation & 2) != 0)
            // vertical
            for (int x = left + spacing - 1; x < right + 1; x += spacing)
            {
                graphics.drawLine(x, top, x, bottom);
            }
    }

    // /////////////////////////////////////////////////////
    //  D R A W   O V A L
    // /////////////////////////////////////////////////////
    /**
     * draw oval
     * 
     * @param graphics
     * @param x
     * @param y
     * @param width
     * @param height
     * @param fillColor
     * @param borderColor
     * @param borderWidth
     *            border width
     * @param borderStyle
     *            border (solid,dashed,dotted etc)
     */
    public static void drawOval(Graphics graphics, float x, float y, float width, float height, Color fillColor, Color borderColor, float borderWidth,
            int borderStyle)
    {

        // The cast throws ClassCastException for a Graphics that is not a Graphics2D. Only hints
        // and stroke are restored, so the graphics keeps the last color set.
        Graphics2D g2 = (Graphics2D) graphics;

        // apply anti-aliasing
        RenderingHints oldValue = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Same half-border inset as drawBox, so the stroke stays inside the width x height bounds.
        float offset = borderWidth / 2;
        Ellipse2D.Float ellipse = new Ellipse2D.Float(x + offset, y + offset, width - offset * 2, height - offset * 2);

        if (fillColor != null)
        {
            g2.setColor(fillColor);
            g2.fill(ellipse);
        }

        // The border is skipped for NONE_STYLE, a null border color, or a border equal to the
        // fill.
        if (borderStyle != NONE_STYLE && borderColor != null && !borderColor.equals(fillColor))
        {
            // shrink by one pixel before drawing the border
            ellipse.width--;
            // The one-pixel shrink comes after the fill, so only the border outline is smaller.
            ellipse.height--;

            Stroke orgStroke = g2.getStroke();

            // draw border
            g2.setColor(borderColor);
            g2.setStroke(getStroke(borderStyle, borderWidth));
            g2.draw(ellipse);

            // restore settings
            g2.setStroke(orgStroke);
        }

        // restore settings
        g2.setRenderingHints(oldValue);
    }

    // /////////////////////////////////////////////////////
    //  D R A W   A R C
    // /////////////////////////////////////////////////////
    /**
     * draw an open arc
     * 
     * @param graphics
     * @param x
     * @param y
     * @param width
     * @param height
     * @param fillColor
     *            fill color
     * @param borderColor
     *            line color
     * @param borderWidth
     *            border width
     * @param borderStyle
     *            border (solid,dashed,dotted etc)
     * @param startAngle
     * @param arcAngle
     */
    public static void drawArc(Graphics graphics, float x, float y, float width, float height, Color fillColor, Color borderColor, float borderWidth,
            int borderStyle, float startAngle, float arcAngle)
    {

        // The cast throws ClassCastException for a Graphics that is not a Graphics2D. Only hints
        // and stroke are restored.
        Graphics2D g2 = (Graphics2D) graphics;

        // apply anti-aliasing
        RenderingHints oldValue = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        float offset = borderWidth / 2; // pixel units

        // The angles are in degrees, counter-clockwise from 3 o'clock, as Arc2D defines them. OPEN
        // means fill closes the shape along the chord.
        Arc2D.Float arc2d = new Arc2D.Float(x + offset, y + offset, width - offset * 2, height - offset * 2, startAngle, arcAngle, Arc2D.OPEN);
        if (fillColor != null)
        {
            g2.setColor(fillColor);
            g2.fill(arc2d);
        }

        if (borderStyle != NONE_STYLE && borderColor != null && !borderColor.equals(fillColor))
        {
            // shrink by one pixel before drawing the border
            arc2d.width--;
            // The one-pixel shrink keeps the same angles, so the bounding box and not the angular
            // extent changes.
            arc2d.height--;

            Stroke orgStroke = g2.getStroke();

            // draw border
            g2.setColor(borderColor);
            g2.setStroke(getStroke(borderStyle, borderWidth));
            g2.draw(arc2d);

            // restore settings
            g2.setStroke(orgStroke);
        }

        // restore settings
        g2.setRenderingHints(oldValue);
    }

    // /////////////////////////////////////////////////////
    //  D R A W   R O U N D R E C T A N G L E
    // /////////////////////////////////////////////////////
    /**
     * draw round rectangle
     * 
     * @param graphics
     * @param x
     * @param y
     * @param width
     * @param height
     * @param fillColor
     * @param borderColor
     * @param borderWidth
     *            strokewidth in pixels (float)
     * @param borderStyle
     *            border (solid,dashed,dotted etc)
     * @param arch
     */
    public static void drawRoundBox(Graphics graphics, float x, float y, float width, float height, Color fillColor, Color borderColor, float borderWidth,
            int borderStyle, int arch)
    {

        // The cast throws ClassCastException for a Graphics that is not a Graphics2D. Only hints
        // and stroke are restored.
        Graphics2D g2 = (Graphics2D) graphics;

        // apply anti-aliasing
        RenderingHints oldValue = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        float offset = borderWidth / 2;

        // arch is used for both corner width and corner height, so the corners are circular arcs
        // of diameter arch.
        RoundRectangle2D.Float round = new RoundRectangle2D.Float(x + offset, y + offset, width - offset * 2, height - offset * 2, arch, arch);
        if (fillColor != null)
        {
            g2.setColor(fillColor);
            g2.fill(round);
        }

        if (borderStyle != NONE_STYLE && borderColor != null && !borderColor.equals(fillColor))
        {
            // shrink by one pixel before drawing the border
            round.width--;
            // The corner size stays arch while width and height shrink by one.
            round.height--;

            Stroke orgStroke = g2.getStroke();

            // draw border
            g2.setColor(borderColor);
            g2.setStroke(getStroke(borderStyle, borderWidth));
            g2.draw(round);

            // restore settings
            g2.setStroke(orgStroke);
        }
        // restore settings
        g2.setRenderingHints(oldValue);
    }

    // /////////////////////////////////////////////////////
    //  G E T   S T R O K E
    // /////////////////////////////////////////////////////

    /**
     * Return a BasicStroke instance with given line style
     * 
     * @param lineStyle
     * @param width
     *            border width
     * @return BasicStroke, or null for an unknown style
     * @see RenderToolkit#LINE_SOLID
     */
    public static BasicStroke getStroke(int lineStyle, float width)
    {
        // Stays null for NONE_STYLE or any value outside LINE_SOLID..LINE_DOUBLE, and callers pass
        // the result straight to setStroke.
        BasicStroke stroke = null;
        switch (lineStyle)
        {
            case LINE_SOLID:
                // Butt caps end the line exactly at its endpoints, so a border does not grow past
                // the shape.
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
                break;
            case LINE_DASHED:
                // 10-pixel dashes with 5-pixel gaps, whatever the stroke width. The miter limit of
                // 10 is the BasicStroke default.
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{10.0f, 5.0f}, 0.0f);
                break;
            case LINE_DOTTED:
                // The dash length equals the stroke width, so each dot is a square. A width of 3
                // gives 3x3 dots 6 pixels apart.
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{width, 6.0f}, 0.0f);
                break;
            case LINE_DASHDOT:
                // A 10-pixel dash, a gap of 5, a square dot of the stroke width, and another gap
                // of 5.
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{10.0f, 5.0f, width, 5.0f}, 0.0f);
                break;
            case LINE_DOUBLE:
                // solid stroke of double width
                stroke = new BasicStroke(width * 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
                // Because the width is doubled, the half-width inset used by the shape helpers
                // covers only half of this stroke.
                break;
        }
        return stroke;
    }

}
