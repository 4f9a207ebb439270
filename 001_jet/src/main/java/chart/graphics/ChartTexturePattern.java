package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
	ChartTexturePattern draws the texture of a background. 
	This class is used for filling a bar, etc.
 */
public class ChartTexturePattern implements ChartFillPattern {
	
    /**
     Names of the builtin textures, indexed by pattern
     */
    private static final String[] builtinTextureNames = new String[] {
        "Small Dot",
        "Big Dot",
        "Horizontal Line",
        "Vertical Line",
        "Grid",
        "Diagonal Up",
        "Diagonal Down",
        "Diamond Grid",
        "Triangle",
        "Raised Rectangle",
        "Blurred Diamond"
    };
    
    /**
     *	Background Pattern
     * @serial
     */
    private int pattern;
    
    /**
     *	Foreground color pattern
     * @serial
     */
    private ChartColorPattern foreground;
    
    /**
     *	Background color pattern
     * @serial
     */
    private ChartColorPattern background;
    
    /** Image whose paint if used */
    private BufferedImage image;
    
    /**
     *	Crates a new chart to texture pattern.
     * @param		pattern <code>int</code> index of the builtin texture,
     *	see {@link #getBuiltinTextureNames()}
     * @param		foreground <code>ChartColorPattern</code> Foreground color pattern
     * @param		background <code>ChartColorPattern</code> Background color pattern
     */
    public ChartTexturePattern(int pattern, ChartColorPattern foreground, ChartColorPattern background) {
        // The image is left null so the first getPaint call renders the texture from these colors.
        this.pattern = pattern;
        this.foreground = foreground;
        this.background = background;
        this.image = null;
    }
    
    /**
     *	Crates a new chart to texture pattern.
     * @param		pattern <code>int</code> index of the builtin texture,
     *	see {@link #getBuiltinTextureNames()}
     */
    public ChartTexturePattern(int pattern) {
        // The one-argument form always paints black on white; use the three-argument constructor
        // for other colors.
        this(pattern, new ChartColorPattern("Black"), new ChartColorPattern("White"));
    }
    
    /**
     *	Crates a new chart to texture pattern.
     * @param		name <code>String</code><br>
     *	<ul>
     *		<li>"Small Dot"</li>
     *		<li>"Big Dot"</li>
     *		<li>"Horizontal Line"</li>
     *		<li>"Vertical Line"</li>
     *		<li>"Grid"</li>
     *		<li>"Diagonal Up"</li>
     *		<li>"Diagonal Down"</li>
     *		<li>"Diamond Grid"</li>
     *		<li>"Triangle"</li>
     *		<li>"Raised Rectangle"</li>
     *		<li>"Blurred Diamond"</li>
     *	</ul>
     */
    public ChartTexturePattern(String name) {
        // An unknown name gives index -1, which applyTexture treats as no texture, so fill then
        // draws nothing. A null name throws NullPointerException in getBuiltinTexture.
        this(getBuiltinTexture(name));
    }
    
    /**
     * @return	background pattern
     */
    public int getPattern() {
        return pattern;
    }
    
    /**
     * @return	foreground color pattern
     */
    public ChartColorPattern getForeground() {
        return foreground;
    }
    
    /**
     * @return	background color pattern
     */
    public ChartColorPattern getBackground() {
        return background;
    }
    
    /**
     * Set alpha value of the painting.
     * @param	alpha alpha value (0.0-1.0)
     */
    @Override
    public void setAlpha(float alpha) {
        // Both color patterns are changed in place, so any caller holding the same
        // ChartColorPattern objects sees the new alpha too.
        foreground.setAlpha(alpha);
        background.setAlpha(alpha);
        // The cached image was rendered with the old alpha, so it is dropped and rebuilt on the
        // next getPaint.
        image = null;
    }
    
    /**
     * Return alpha value of the painting.
     * @return	alpha value (0.0-1.0)
     */
    @Override
    public float getAlpha() {
        // Only the foreground alpha is reported; it matches the background only while setAlpha is
        // the sole way alpha is changed.
        return foreground.getAlpha();
    }

    /**
     * @param pattern The type of fill pattern to use.
     * @see ChartTexturePattern#ChartTexturePattern(int, ChartColorPattern, ChartColorPattern)
     */
    public void setPattern(int pattern) {
        this.pattern = pattern;
        // Every setter that affects the look clears the cached image so the next paint re-renders
        // it.
        image = null;
    }

    /**
     * Sets the type of foreground fill color.
     * @param foreground The type of foreground fill color.
     * @see ChartTexturePattern#ChartTexturePattern(int, ChartColorPattern, ChartColorPattern)
     */
    public void setForeground(ChartColorPattern foreground) {
        this.foreground = foreground;
        image = null;
    }

    /**
     * Sets the type of background fill color.
     * @param background The type of background fill color.
     * @see ChartTexturePattern#ChartTexturePattern(int, ChartColorPattern, ChartColorPattern)
     */
    public void setBackground(ChartColorPattern background) {
        this.background = background;
        image = null;
    }
    
    /**
     * Return a suitable paint for the specified fill pattern object.
     * @param graphics       Graphics context.
     * @param bounds		Rectangle which is being filled.
     * @return paint object to use for filling.
     * @see #fill
     */
    @Override
    public Paint getPaint(Graphics2D graphics, Rectangle2D bounds) {
        // The texture is rendered lazily and cached in the image field until a setter clears it.
        applyTexture();
        if (image == null) {
            // Null means nothing can be painted: the pattern index is out of range or the
            // foreground color is null.
            return null;
        }
        // The anchor is the image at the origin, so tiles line up with user space rather than with
        // the shape, and adjacent filled shapes share one continuous pattern.
        Rectangle2D.Float part = new Rectangle2D.Float(0, 0, image.getWidth(), image.getHeight());
        TexturePaint paint = new TexturePaint(image, part);
        return paint;
    }
    
    /**
     * Fill the shape using the fill pattern.
     * @param	graphics	Graphics context.
     * @param	shape		The shape to fill.
     */
    @Override
    public void fill(Graphics2D graphics, Shape shape) {
        // The bounds are not used by getPaint, so null is passed.
        Paint paint = getPaint(graphics, null);
        if (paint == null) {
            // With no paint the shape is left untouched rather than filled with the current paint.
            return;
        }
        Paint oldPaint = graphics.getPaint();
        graphics.setPaint(paint);
        graphics.fill(shape);
        // The caller's paint is restored so the texture does not leak into later drawing on the
        // same context.
        graphics.setPaint(oldPaint);
    }
    
    /**
     * Does nothing for texture patterns.
     * @param	graphics	Graphics context.
     * @param	shape		The shape to fill.
     * @param		index Index of current segment.
     */
    @Override
    public void highLightFill(Graphics2D graphics, Shape shape, int index) {
    }
    
    /**
     *	Applies the texture to the buffered image.
     */
    private void applyTexture() {
        // The cache check keeps repeated fills from reallocating and redrawing the image.
        if (image == null) {
            // The case numbers must stay in the same order as builtinTextureNames, because the
            // String constructor maps a name to its array index.
            switch (pattern) {
                case 0:
                    drawSmallDot();
                    break;
                case 1:
                    drawBigDot();
                    break;
                case 2:
                    drawHorizontalLine();
                    break;
                case 3:
                    drawVerticalLine();
                    break;
                case 4:
                    drawGrid();
                    break;
                case 5:
                    drawDiagonalUp();
                    break;
                case 6:
                    drawDiagonalDown();
                    break;
                case 7:
                    drawDiamondGrid();
                    break;
                case 8:
                    drawTriangle();
                    break;
                case 9:
                    drawRaisedRectangle();
                    break;
                case 10:
                    drawBlurredDiamond();
                    break;
                default:
                    // Any index outside 0 to 10, such as -1 from an unknown name, leaves the image
                    // null.
                    image = null;
                    break;
            }
        }
    }
    
    /**
     * Draws the small dot pattern.
     */
    private void drawSmallDot() {
        // The draw methods call createTextureGraphics first because it allocates the image field
        // that they then write into.
        if (createTextureGraphics(2, 2) == null) {
            return;
        }
        Color color = foreground.getColor();
        // A 2x2 tile with one set pixel gives a dot on every second pixel in both directions.
        image.setRGB(1, 1, color.getRGB());
    }
    
    /**
     * Draws the big dot pattern.
     */
    private void drawBigDot() {
        if (createTextureGraphics(5, 5) == null) {
            return;
        }

        int rgb = foreground.getColor().getRGB();
        // This fills a 3x3 block in the 5x5 tile, at pixels 2 to 4, so dots are 3 pixels wide with
        // a 2 pixel gap.
        for (int i = 2; i < 5; i++) {
            for (int j = 2; j < 5; j++) {
                image.setRGB(i, j, rgb);
            }
        }        
    }
    
    /**
     * Draws the horizontal line pattern.
     */
    private void drawHorizontalLine() {
        Graphics2D graphics = createTextureGraphics(16, 6);
        if (graphics == null) {
            return;
        }
        // A line on the last row of a 6 pixel high tile repeats every 6 pixels; the 16 pixel width
        // only sets the tile length.
        graphics.draw(new Line2D.Float(0, 5, 15, 5));
    }
    
    /**
     * Draws the vertical line pattern.
     */
    private void drawVerticalLine() {
        Graphics2D graphics = createTextureGraphics(6, 16);
        if (graphics == null) {
            return;
        }
        // This is the horizontal line pattern rotated: a line on column 5 repeats every 6 pixels.
        graphics.draw(new Line2D.Float(5, 0, 5, 15));
    }
    
    /**
     * Draws the grid pattern.
     */
    private void drawGrid() {
        Graphics2D graphics = createTextureGraphics(6, 6);
        if (graphics == null) {
            return;
        }
        // Lines on the last column and last row of the 6x6 tile join across tiles into a grid with
        // a 6 pixel pitch.
        graphics.draw(new Line2D.Float(5, 0, 5, 5));
        graphics.draw(new Line2D.Float(0, 5, 5, 5));
    }
    
    /**
     * Draws the diagonal up pattern.
     */
    private void drawDiagonalUp() {
        Graphics2D graphics = createTextureGraphics(5, 5);
        if (graphics == null) {
            return;
        }
        // Corner to corner of a 5x5 tile, so the diagonals meet seamlessly across neighbouring
        // tiles.
        graphics.draw(new Line2D.Float(0, 4, 4, 0));
    }
    
    /**
     * Draws the diagonal down pattern.
     */
    private void drawDiagonalDown() {
        Graphics2D graphics = createTextureGraphics(5, 5);
        if (graphics == null) {
            return;
        }
        graphics.draw(new Line2D.Float(0, 0, 4, 4));
    }
    
    /**
     * Draws the diamond or diagonal grid pattern.
     */
    private void drawDiamondGrid() {
        Graphics2D graphics = createTextureGraphics(5, 5);
        if (graphics == null) {
            return;
        }
        // Both diagonals together form the diamond grid, drawn as the union of the up and down
        // patterns.
        graphics.draw(new Line2D.Float(0, 4, 4, 0));
        graphics.draw(new Line2D.Float(0, 0, 4, 4));
    }
    
    /**
     * Draws the triangle pattern.
     */
    private void drawTriangle() {
        Graphics2D graphics = createTextureGraphics(10, 10);
        if (graphics == null) {
            return;
        }
        GeneralPath path = new GeneralPath();
        path.moveTo(0, 0);
        // The apex lands at y=10, on the tile's bottom edge, so the triangles point down and touch
        // the next row of tiles.
        path.lineTo(5, 10);
        path.lineTo(10, 0);
        path.closePath();
        graphics.fill(path);
    }
    
    /**
     * Draws the raised rectangle pattern.
     */
    private void drawRaisedRectangle() {
        Graphics2D graphics = createTextureGraphics(10, 10);
        if (graphics == null) {
            return;
        }
        // The raised flag gives the light top and left edges; fill3DRect derives them from the
        // current foreground color.
        graphics.fill3DRect(3, 3, 6, 6, true);
    }
    
    /**
     * Draws the blurred diamond pattern.
     */
    private void drawBlurredDiamond() {
        int width = 30, height = 30;
        Graphics2D graphics = createTextureGraphics(width, height);
        if (graphics == null) {
            return;
        }
        // These are the foreground and background just set by createTextureGraphics, read back
        // from the graphics.
        Color color = graphics.getColor();
        Color background = graphics.getBackground();
        Paint paint;
        // Each quadrant fades from background at its outer corner to foreground toward the centre.
        // For 30x30 the first gradient runs from (0,0) to (10.5,10.5).
        paint = new GradientPaint(0, 0, background, width * 0.35F, height * 0.35F, color);
        graphics.setPaint(paint);
        // Integer halves: 30/2 = 15, so the four quadrants tile the image exactly. An odd size
        // would leave a one pixel strip uncovered.
        graphics.fillRect(0, 0, width / 2, height / 2);
        
        paint = new GradientPaint(width, 0, background, width * 0.65F, height * 0.35F, color);
        graphics.setPaint(paint);
        graphics.fillRect(width / 2, 0, width / 2, height / 2);
        
        paint = new GradientPaint(0, height, background, width * 0.35F, height * 0.65F, color);
        graphics.setPaint(paint);
        graphics.fillRect(0, height / 2, width / 2, height / 2);
        
        paint = new GradientPaint(width, height, background, width * 0.65F, height * 0.65F, color);
        graphics.setPaint(paint);
        graphics.fillRect(width / 2, height / 2, width / 2, height / 2);
    }
    
    /**
     * Creates a new buffered image of the given size, cleared with the
     * background color, and returns its graphics set to the foreground color.
     * @param		width Width of the image.
     * @param		height Height of the image.
     * @return Null if foreground color is null.
     */
    private Graphics2D createTextureGraphics(int width, int height) {
        // Every drawing method relies on this call both to allocate the image and to set the
        // drawing color.
        Color backgroundColor = background.getColor();
        Color foregroundColor = foreground.getColor();
        if (foregroundColor == null) {
            // With no foreground color there is nothing to draw, and the image stays null so no
            // paint is produced.
            return null;
        }
        if (backgroundColor == null) {
            // A null background is replaced by a darker shade of the foreground at the current
            // alpha, instead of being left transparent.
            backgroundColor = ChartColorPattern.transparent(foregroundColor.darker(), getAlpha());
        }
        // An ARGB image keeps the alpha of the colors, so textures can be translucent.
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        
        Graphics2D g = image.createGraphics();
        g.setBackground(backgroundColor);
        // The image is cleared with the background color before drawing, so every pixel the
        // pattern leaves alone shows the background.
        g.clearRect(0, 0, width, height);
        
        g.setColor(foregroundColor);
        return g;
    }
    
    /**
     * Returns a copy of this object.
     * @return The copy of this object.
     */
    @Override
    public Object clone() {
        // The this == null test can never be true, so the method always goes on to build the copy.
        if (this == null) {
            return null;
        }
        // The colors are cloned so later changes to the copy's alpha do not affect this pattern.
        // The cached image is not carried over and is rebuilt on first use.
        return new ChartTexturePattern(pattern, (ChartColorPattern)foreground.clone(),
                                    (ChartColorPattern)background.clone());
    }
    
    /**
     Return the builtin texture names that this entity knows about
     @return names of the builtin textures
     */
    public static String[] getBuiltinTextureNames() {
        // The shared array itself is returned, so a caller that writes into it changes the name
        // lookup for every instance.
        return builtinTextureNames;
    }
    
    /**
     Return a builtin texture index that this entity knows about
     @return index of the builtin texture, or -1 if the name is unknown
     */
    public static int getBuiltinTexture(String name) {
        for (int i = 0; i < builtinTextureNames.length; i++) {
            // Names match exactly and are case-sensitive. Calling name.equals means a null name
            // throws NullPointerException.
            if (name.equals(builtinTextureNames[i])) {
                return i;
            }
        }
        return -1;
    }
}
