package chart.graphics;

import chart.ChartEnv;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Vector;

/**
 * This class implements the internal text style methods,
 * it holds the text style info such as: 
 * font name, font size, fill pattern, pen style, rotation, Outlined, etc.
 * It provides the methods to set and get the style
 * attributes and methods to draw the text.
 */

public class ChartTextStyle implements Cloneable {

  private boolean layoutValid;

  /* Internal static objects */
  private final static ChartColorPattern GRAY_PATTERN = new ChartColorPattern(new Color(0x80,0x80,0x80));

  public final static int ROT_LEFT	= 0;
  public final static int ROT_MID     = 1;
  public final static int ROT_RIGHT	= 2;

  private static final String[] UNDERLINE_NAMES = { 
    "NONE", "Single", "Single Lower", "Bold Line", "Bold Lower", "Double Lines",
    "Bold Double", "Patterned Line", "Bold Patterned"};

  private static final String[] STRIKETHROUGH_NAMES = { 
    "NONE", "Thin Line", "Bold Line", "Double Lines"};

  private static final String[] FONT_STYLE_NAMES = {
    "Plain", "Bold", "Italic", "Bold Italic"};


  /* Text flags */
  public final static int NONE		= 0x0000;
  public final static int EMBOSSED	= 0x0001;
  public final static int ENGRAVED	= 0x0002;
  public final static int SHADOWED	= 0x0004;
  public final static int SUPERSCRIPT	= 0x0008;
  public final static int SUBSCRIPT	= 0x0010;
  public final static int DRAWOUTLINE	= 0x0020;
 
  /* Holds font name, style, size */
  private String fontName;
  private int fontSize;
  private int fontStyle;

  /* Holds pen style object */
  private ChartPenStyle penStyle;

  /* Holds the text fill pattern */
  private ChartFillPattern fillPattern;
  
  /* Holds the underline and strikethrough types */
  private int underlineType;
  private int strikethroughType;

  /* Rotation and text flags */
  private double rotation;
  private float shearing;
  private int flags;

  /* The underline path */
  private GeneralPath underlinePath;

  /* The strikethrough path */
  private GeneralPath strikethroughPath;

  /* Text layout object, this is used to shape */
  /* the glyphs and draw those glyphs correctly */
  private TextLayout textLayout;
  /* The text that textLayout was built for */
  private String layoutText;

  /* The line thickness of the underline */
  private float lineThickness;
  private float strikethroughThickness;

  /* The relevant rotation/shearing transform */
  private AffineTransform transform;

  /* The maximum line width used for word wrapping */
  private float wrapWidth = -1;

  private boolean wordWrap;
  private int lineCount = 1;
  private java.awt.geom.Rectangle2D[] lineBounds; 
  private Vector layouts;

  private double boundsX;
  private double boundsY;

  private float underlineHeight = 0f;

  public ChartTextStyle() {
    this("Dialog", 12, 0, new ChartPenStyle(), new ChartColorPattern(), 0, 0, 0.0, 0.0f, 0, false);
  }

  public ChartTextStyle(String fontName, int fontSize, int fontStyle) {
    this(fontName, fontSize, fontStyle, new ChartPenStyle(), new ChartColorPattern(), 0, 0, 0.0, 0.0f, 0, false);
  }

  public ChartTextStyle(String fontName, int fontSize, int fontStyle, ChartPenStyle penStyle,
          ChartFillPattern fillPattern, int underlineType, int strikethroughType, double rotation,
          float shearing, int flags, boolean wordWrap) {
    this.fontName          = fontName;
    this.fontSize          = fontSize;
    this.fontStyle         = fontStyle;
    this.penStyle          = penStyle;
    this.fillPattern       = fillPattern;
    this.underlineType     = underlineType;
    this.strikethroughType = strikethroughType;
    this.rotation          = rotation;
    this.shearing          = shearing;
    this.flags             = flags;
    this.wordWrap          = wordWrap;
  }

  private void prepareLayout(FontRenderContext context, String text) {
        if (text == null || text.length() <= 0) {
	  textLayout = null;
	  layoutText = text;
	  return;
	}

        // A cached layout is reused only for the same text while layoutValid is set; the setters
        // that change geometry clear it, while pen, fill and the embossed, engraved, shadowed and
        // outlined toggles do not, since they only affect painting.
        if (layoutValid && textLayout != null && text.equals(layoutText)) return;

        // Word wrapping is disabled for rotated text
        wordWrap = (rotation == 0.)?wordWrap:false;

        Font f = new Font(fontName, fontStyle,fontSize);
        if (fontName.startsWith("*"))
          f = ChartEnv.getRealFont(fontName,fontStyle,fontSize);

        if (context == null) {
          transform = new AffineTransform();
          context   = new FontRenderContext(transform, true, true);
        }
	else {
	  // The transform is taken from the context and the scale, shear and rotation are applied to
	  // it in place, so the layout is built with a context that carries the text transform.
	  transform = context.getTransform();
	}

        LineMetrics metrics = f.getLineMetrics(text, context);
        TextLayout t = new TextLayout(text, f, context);
        float advance = t.getVisibleAdvance(); 

        buildUnderline(metrics, advance);
        buildStrikethrough(metrics, advance);

        float y = 0.0f;

        if (isSuperscript()) {
          y = -1.0f;
        }

        if (isSubscript()) {
          y = 1.0f;
        }

        // Superscript and subscript shrink the text to two thirds and shift it by half the ascent.
        // For an ascent of 12 and an advance of 60, xAdj is 60 * (1 - 0.667) / 2 = 10 and the
        // shift is 6 units up or down.
        if (y != 0.0f) {
          float yAdj        = metrics.getAscent() / 2.0f;
          // Scaling factor is at 66%...
          float scaleFactor = 0.66666667f;
          float xAdj        = advance * (1.0f - scaleFactor) / 2.0f;
	  transform.scale(scaleFactor, scaleFactor);
	  transform.translate(xAdj,y * yAdj);
        }

        // Shear is applied before rotation, so with rotated text the shear acts along the glyph
        // baseline rather than the page axes.
        transform.shear(shearing, 0);
        transform.rotate(rotation);

        textLayout = new TextLayout(text, f, context);

        // Check if word wrapping is enabled...
        if (wordWrap && (wrapWidth >= 0)) {
          wrapText(context, text);
        }

        layoutText = text;
        layoutValid = true;
  }

  public java.awt.geom.Rectangle2D getDimension(Graphics2D g2, String text) {
        FontRenderContext context = g2.getFontRenderContext();
        return computeBounds(context, text);
  }

  public java.awt.geom.Rectangle2D getDimension(String text) {
        FontRenderContext context = new FontRenderContext(new AffineTransform(), false, false);
        return computeBounds(context, text);
  }

  public java.awt.geom.Rectangle2D getZeroRotationDimension(String text) {
        FontRenderContext context = new FontRenderContext(new AffineTransform(), false, false);
	this.rotation = 0.00; 
        return computeBounds(context, text);
  }

  private java.awt.geom.Rectangle2D computeBounds(FontRenderContext context, String text) {

        // computeBounds always rebuilds the layout, so any caller that measures text leaves
        // textLayout, transform and the wrapped lines matching the last measured string and
        // context.
        layoutValid = false; // Always rebuild the layout

        prepareLayout(context, text);

        if ((textLayout == null) || (text == null)) {
	  return new Rectangle2D.Float();
	}

	java.awt.geom.Rectangle2D bounds = null;

	// Wrapped bounds are built from the first line's width plus every line height and gap, with
	// one extra gap added after the last line, and then mapped through the transform.
	if (wordWrap && wrapWidth >= 0) {

	  java.awt.geom.Rectangle2D b = ((TextLayout)(layouts.get(0))).getBounds();
          double bx1 = b.getWidth();
          double by1 = lineBounds[0].getHeight();
          for (int i = 1; i < lineCount; i++) {
            by1 += lineBounds[i].getHeight() + ChartEnv.WORDWRAPPER_GAP;
            // createUnion returns a new rectangle and its result is dropped here, so only bx1 and
            // by1 determine the final size.
            b.createUnion(lineBounds[i]);

  	    // The width is that of the widest line
	    bx1 = (bx1 < lineBounds[i].getWidth())?lineBounds[i].getWidth():bx1;
	  }

	  by1 += ChartEnv.WORDWRAPPER_GAP;
	  b.setRect(textLayout.getBounds().getX(), textLayout.getBounds().getY(), bx1, by1);

	  boundsX = textLayout.getBounds().getX();
	  // boundsX and boundsY are kept untransformed; getX and getY return them, and boundsY is the
	  // layout top less the total block height.
	  boundsY = textLayout.getBounds().getY() - by1;

          GeneralPath gp = new GeneralPath();
          gp.append(b.getPathIterator(transform), false);
	  bounds = gp.getBounds2D();

	}
	else {
	  bounds = textLayout.getBounds();
          boundsX = bounds.getX();

          Rectangle2D boundsT = textLayout.getOutline(transform).getBounds2D();
          boundsY = bounds.getY() - boundsT.getHeight();

  	  bounds = textLayout.getOutline(transform).getBounds2D();
	}

        return bounds;

  }

  /**
   * drawText reuses the layout built by the last measure or draw call of the same text; another
   * text gets a layout of its own.
   */
  public void drawText(Graphics2D g2, String text, float x, float y) {

        if (!layoutValid || !java.util.Objects.equals(text, layoutText)) {
          prepareLayout(g2.getFontRenderContext(), text);
        }
	if (textLayout == null) return;

	// Transform to the positional layout...
	boolean complexLayout = false;
	float offset          = 0.0f;

        // Only one of shadow, emboss or engrave applies, checked in that order. Each draws a gray
        // copy first, offset by the underline thickness, by +1 or by -1, and the normal text is
        // then drawn over it.
        if(isShadowed()) {
	  
	  complexLayout = true;
	  offset        = lineThickness;
	} 
	else 
        if(isEmbossed()) {
	  complexLayout = true;
	  offset        = 1f;
	} 
	else 
        if (isEngraved()) {
	  complexLayout = true;
	  offset        = -1f;
	}
      
	// Paint the background underlying...
	g2.translate(x,y);
	g2.transform(transform);

	// Complex layout needs a 2 pass rendering...
	if (complexLayout) {

	  // Draw with the underlying...
	  g2.translate(offset, offset);
	  drawUnderline(g2, true);
	  paintText(g2, true);
	  drawStrikethrough(g2, true);
	  g2.translate( - offset, - offset);
	}

	// Draw normally...
	drawUnderline(g2, false);
	paintText(g2, false);
	drawStrikethrough(g2, false);

	// Transform back...
	try {
	  g2.transform(transform.createInverse());
	}
	catch(Exception e) {
	  e.printStackTrace();
	}

	g2.translate( - x, - y);
  }

  /**
   * This method applies the paint object to
   * paint the text glyph outline or the bounding
   * rectangle.
   */
  private void paintText(Graphics2D g2, boolean inGray) {

    Rectangle2D   bounds    = textLayout.getBounds();
    Paint         paint     = (fillPattern == null) ? null : fillPattern.getPaint(g2, bounds);
    
    // The outlined flag forces the path-based drawing, so the pen outline is used instead of only
    // filling with the paint.
    if ((paint != null) && (!isOutlined())) {
      paintWithPaint(paint, g2, inGray);
    }
    else {
      paintOutline(g2, inGray);
    }
  }

  private void paintOutline(Graphics2D g2, boolean useGray) {

    Shape s = textLayout.getOutline(null);

    // Paint the glyph outlines or the bounding rectangle...
    if (useGray) {
      GRAY_PATTERN.fill(g2, s);
    }
    else {
      if (fillPattern != null) {
	fillPattern.fill(g2, s);
      }
      if (isOutlined()) {
	penStyle.draw(g2, s);
      }
    }
  }

  private void paintWithPaint(Paint paint, Graphics2D g2, boolean useGray) {
        Paint p = g2.getPaint();

	// Paint the text normally...
	if (useGray) {
	  g2.setColor(GRAY_PATTERN.getColor());
	} 
	else {
	  g2.setPaint(paint);
	}

	// Check if wrapword is enabled...
	if (wordWrap && lineCount > 1) {
	  paintLines(g2);
	}
	else {
	  paintOutline(g2, useGray);
	}

	// Restore settings...
	g2.setPaint(p);
  }

  private void drawUnderline(Graphics2D g2, boolean inGray) {

    if ((underlineType == 0)||(underlinePath == null)) return;

    // Types 1, 2 and 5 use the current pen width; 3, 4 and 6 use the font's underline thickness
    // for the pen; 7 and 8 are closed bands that are filled.
    switch(underlineType) {

      case 1:
      case 2:
      case 5:
        if (inGray) {
          drawInGray(g2, underlinePath);
        }
        else {
          penStyle.draw(g2, underlinePath);
        }
        break;

      case 3:
      case 4:
      case 6:
        // The pen width is changed for the bold stroke and put back afterwards, because the pen is
        // shared with the outline drawing.
        float pw = penStyle.getPenWidth();
        penStyle.setPenWidth(lineThickness);

        if (inGray) {
          drawInGray(g2, underlinePath);
        }
        else {
          penStyle.draw(g2, underlinePath);
        }
        penStyle.setPenWidth(pw);
        break;

      case 7:
      case 8:
        if (inGray) {
          GRAY_PATTERN.fill(g2, underlinePath);
        }
	else {
	  if (fillPattern != null) {
	    fillPattern.fill(g2, underlinePath);
	  }
	  if (isOutlined()) {
	    penStyle.draw(g2, underlinePath);
	  }
	}
        break;
    }
  }

  /**
   * The pen colour is swapped for gray only for the duration of this draw and then restored, so
   * the shared pen keeps its colour.
   */
  private void drawInGray(Graphics2D g2, GeneralPath gp) {
    ChartColorPattern colorPattern = penStyle.getPenColor();

    // Set to the grey pattern...
    penStyle.setPenColor(GRAY_PATTERN);

    // Outline...
    penStyle.draw(g2, gp);

    // Restore...
    penStyle.setPenColor(colorPattern);
  }

  private void drawStrikethrough(Graphics2D g2, boolean inGray) {

    if (strikethroughType == 0) return;

    if(strikethroughType == 2) {
      float pw = penStyle.getPenWidth();

      penStyle.setPenWidth(strikethroughThickness);

      if (inGray) {
	drawInGray(g2, strikethroughPath);
      }
      else {
	penStyle.draw(g2, strikethroughPath);
      }
      penStyle.setPenWidth(pw);

    }
    else {
      if (inGray) {
	drawInGray(g2, strikethroughPath);
      }
      else {
	penStyle.draw(g2, strikethroughPath);
      }
    }
  }

  /**
   * underlineHeight is set anew on every layout build to the lowest underline position.
   */
  private void buildUnderline(LineMetrics lm, float advance) {

    underlineHeight = 0f;
    lineThickness = lm.getUnderlineThickness();
    underlinePath = new GeneralPath();

    float ypos       = lm.getUnderlineOffset();
    float descent    = lm.getDescent();
    float spacing    = lineThickness;
    // Both underline positions are moved down by a third of the underline thickness. For a
    // thickness of 3, the offset and the descent each grow by 1.
    float spacingDiv = spacing / 3.0f;

    ypos += spacingDiv;
    descent += spacingDiv;

    switch (underlineType) {

      case 1: 
        // Line at the underline offset
        underlinePath.moveTo(0, ypos);
        underlinePath.lineTo(advance, ypos);
	underlineHeight += ypos;
        break;

      case 2: 
        // Line at the descent
        underlinePath.moveTo(0, descent);
        underlinePath.lineTo(advance, descent);
	underlineHeight += descent;
        break;

      case 3: 
        // Bold line at the underline offset
        underlinePath.moveTo(0, ypos + (spacing / 2.0f));
        underlinePath.lineTo(advance, ypos + (spacing / 2.0f));
	underlineHeight += (ypos + (spacing / 2.0f));
        break;

      case 4: 
        // Bold line at the descent
        underlinePath.moveTo(0, descent + (spacing / 2.0f));
        underlinePath.lineTo(advance, descent + (spacing / 2.0f));
	underlineHeight += (descent + (spacing / 2.0f));
        break;

      case 5: 
        // Line at the underline offset
        underlinePath.moveTo(0, ypos);
        underlinePath.lineTo(advance, ypos);

        // Line at the descent
        underlinePath.moveTo(0, descent);
        underlinePath.lineTo(advance, descent);
	underlineHeight += descent;
        break;

      case 6: 
        // Bold line at the underline offset
        underlinePath.moveTo(0, ypos + (spacing / 2.0f));
        underlinePath.lineTo(advance, ypos + (spacing / 2.0f));

        // Bold line at the descent
        underlinePath.moveTo(0, descent + (spacing / 2.0f));
        underlinePath.lineTo(advance, descent + (spacing / 2.0f));
	underlineHeight += (descent + (spacing / 2.0f));
        break;

      case 7: 
        // Filled band one line thick below the underline offset
        underlinePath.moveTo(0, ypos);
        underlinePath.lineTo(advance, ypos);
        underlinePath.lineTo(advance, ypos + spacing);
        underlinePath.lineTo(0, ypos + spacing);
        underlinePath.closePath();
	underlineHeight += (ypos + spacing);
        break;

      case 8: 
        // Filled band from the underline offset to the descent
        underlinePath.moveTo(0, ypos);
        underlinePath.lineTo(advance, ypos);
        underlinePath.lineTo(advance, descent);
        underlinePath.lineTo(0, descent);
        underlinePath.closePath();
	underlineHeight += descent;
        break;
    }
  }

  private void buildStrikethrough(LineMetrics lm, float advance) {

    strikethroughThickness = lm.getStrikethroughThickness();
    float strikeOffset = lm.getStrikethroughOffset();

    strikethroughPath = new GeneralPath();

    switch (strikethroughType) {

      case 1: 
        strikethroughPath.moveTo(0, strikeOffset);
        strikethroughPath.lineTo(advance, strikeOffset);
        break;

      case 2: 
        strikethroughPath.moveTo(0, strikeOffset + (strikethroughThickness / 2.0f));
        strikethroughPath.lineTo(advance, strikeOffset + (strikethroughThickness / 2.0f));
        break;

      // The double strike uses two lines, one thickness above and one thickness below the font's
      // strikethrough offset.
      case 3: 
        strikethroughPath.moveTo(0, strikeOffset - strikethroughThickness);
        strikethroughPath.lineTo(advance, strikeOffset - strikethroughThickness);

        strikethroughPath.moveTo(0, strikeOffset + strikethroughThickness);
        strikethroughPath.lineTo(advance, strikeOffset + strikethroughThickness);
        break;
    }
  }

  /**
   * Word wrap text. Breaks the text into multiple text lines
   * no wider than the wrap width.
   * @param context Font render context used for measuring.
   * @param text Paragraph of text to word wrap.
   */
  private void wrapText(FontRenderContext context, String text) {
    AttributedString attString = 
	new AttributedString(text, getFont().getAttributes());

    AttributedCharacterIterator paragraph = attString.getIterator();
    LineBreakMeasurer measurer = new LineBreakMeasurer(paragraph, context);

    TextLayout tmpLine = null;

    lineCount   = 0;
    layouts     = new Vector(0, 1);
    // lineBounds gets one slot per character, since each line break consumes at least one
    // character and the count can never exceed the text length.
    lineBounds  = new java.awt.geom.Rectangle2D[text.length()];
    
    
    tmpLine = measurer.nextLayout(wrapWidth);
    while(tmpLine != null) {
      layouts.add(tmpLine);
      lineBounds[lineCount] = (Rectangle2D.Float) tmpLine.getBounds();
      lineCount++;
      tmpLine = measurer.nextLayout(wrapWidth);
    }

    updateLineBounds();
  }

  private void paintLines(Graphics2D g2) {
    float offset = 0;

    for (int ndx=0; ndx<lineCount; ndx++) {

      // offset accumulates, so line n is drawn below the heights and gaps of lines 1 through n;
      // line 0 stays at the origin.
      offset += (ndx == 0) ? 0.0f : ((float)lineBounds[ndx].getHeight() + ChartEnv.WORDWRAPPER_GAP);
      g2.translate(0, offset);
      TextLayout txc = (TextLayout)layouts.get(ndx);
      Shape s = txc.getOutline(null);

      if(fillPattern!=null) {
        fillPattern.fill(g2, s);
      }

      g2.translate(0, -offset); 
    }
  }

  /**
   * Each line rectangle is replaced by the bounding box of its transformed outline, so these
   * bounds are in transformed space.
   */
  private void updateLineBounds() {
    GeneralPath gp = new GeneralPath();
    for (int ndx=0; ndx<lineCount; ndx++) {
      gp.reset();
      gp.append(lineBounds[ndx].getPathIterator(transform), false);
      lineBounds[ndx] = (Rectangle2D.Float) gp.getBounds2D();
    }
  }

  /* Accessor methods */

  public String getFontName() { return fontName; }
  public int getFontStyle() { return fontStyle; }
  public int getFontSize() { return fontSize; }
  public ChartPenStyle getFontPen() { return penStyle; }
  public ChartFillPattern getFontColor() { return fillPattern; }
  /**
   * This cast fails when the fill pattern is not a ChartColorPattern.
   */
  public Color getTextColor() { 
	return ((ChartColorPattern) fillPattern).getColor();
  }
  public int getUnderline() { return underlineType; }
  public float getUnderlineHeight() { return underlineHeight; }
  public int getStrikethrough() { return strikethroughType; }
  public double getRotation() { return rotation; }
  public float getShearing() { return shearing; }
  public boolean isEmbossed() { return (flags & EMBOSSED) == EMBOSSED; }
  public boolean isEngraved() { return(flags & ENGRAVED) == ENGRAVED; }
  public boolean isShadowed() { return(flags & SHADOWED) == SHADOWED; }
  public boolean isSuperscript() { return(flags & SUPERSCRIPT) == SUPERSCRIPT; }
  public boolean isSubscript() { return(flags & SUBSCRIPT) == SUBSCRIPT; }
  public boolean isOutlined() { return(flags & DRAWOUTLINE) == DRAWOUTLINE; }

  /* Modification methods */

  public void setFontName(String fontName) {
    this.fontName = fontName;
    invalidateLayout();
  }

  public void setFontStyle(int fontStyle) {
    this.fontStyle = fontStyle;
    invalidateLayout();
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
    invalidateLayout();
  }

  public void setFontPen(ChartPenStyle penStyle) {
    this.penStyle = penStyle;
  }

  public void setFontColor(ChartFillPattern fillPattern) {
    this.fillPattern = fillPattern;
  }

  public void setUnderline(int underlineType) {
    this.underlineType = underlineType;
    invalidateLayout();
  }

  public void setStrikethrough(int strikethroughType) {
    this.strikethroughType = strikethroughType;
    invalidateLayout();
  }

  public void setRotation(double rotation) {
    this.rotation = rotation;
    invalidateLayout();
  }

  public void setShearing(float shearing) {
    this.shearing = shearing;
    invalidateLayout();
  }

  /**
   * Embossed, engraved and shadowed exclude each other; embossed and engraved also clear the
   * outline flag, while shadow and outline can be combined.
   */
  public void toggleEmbossed() {
    flags ^= EMBOSSED;
    flags &= ~(ENGRAVED | SHADOWED | DRAWOUTLINE);
  }

  public void toggleEngraved()  {
    flags ^= ENGRAVED;
    flags &= ~(EMBOSSED | SHADOWED | DRAWOUTLINE);
  }

  public void toggleShadowed()  {
    flags ^= SHADOWED;
    flags &= ~(EMBOSSED | ENGRAVED);
  }

  public void toggleOutlined()  {
    flags ^= DRAWOUTLINE;
    flags &= ~(EMBOSSED | ENGRAVED);
  }

  /**
   * Superscript and subscript exclude each other and change the layout scale, so they invalidate
   * the layout.
   */
  public void toggleSuperscript()  {
    flags ^= SUPERSCRIPT;
    flags &= ~(SUBSCRIPT);
    invalidateLayout();
  }

  public void toggleSubscript()  {
    flags ^= SUBSCRIPT;
    flags &= ~(SUPERSCRIPT);
    invalidateLayout();
  }

  private void invalidateLayout() {
    layoutValid = false;
  }

  public Font getFont() {
        if (fontName.startsWith("*"))
          return ChartEnv.getRealFont(fontName,fontStyle,fontSize);
	return new Font(fontName, fontStyle, fontSize);
  }

  /**
   * This method returns an array of strings containing
   * the standard available font styles.
   *
   * @return An array of strings containing all the supported font styles.
   */
  public static String[] getBuiltinFontStyles() {
    return FONT_STYLE_NAMES;
  }

  /**
   * This method returns an array of strings containing
   * the standard available underline styles.
   *
   * @return An array of strings containing all the supported underline styles.
   */
  public static String[] getBuiltinUnderlines() {
    return UNDERLINE_NAMES;
  }

  /**
   * This method returns an array of strings containing
   * the standard available strikethrough styles.
   *
   * @return An array of strings containing all the supported strikethrough styles.
   */
  public static String[] getBuiltinStrikethrough() {
    return STRIKETHROUGH_NAMES;
  }

  public void setWordWrap(float wrapWidth) {
    // A negative width is stored as 0, which still enables wrapping because prepareLayout only
    // requires a width of at least 0.
    this.wrapWidth  = (wrapWidth < 0) ? 0 : wrapWidth;
    wordWrap        = true;
    invalidateLayout();
  }

  public boolean getWordWrapper() {
    return wordWrap;
  }

  public void setWordWrapper(boolean result) {
    wordWrap = result;
    invalidateLayout();
  }

  public int getWrapperGap() {
    return ChartEnv.WORDWRAPPER_GAP;
  }

  public double getX() {
    return boundsX;
  }

  public double getY() {
    return boundsY;
  }

  @Override
  public Object clone() {
    ChartFillPattern fP = null;
    if(fillPattern != null) {
      fP = (ChartFillPattern)fillPattern.clone();
    }
    return new ChartTextStyle(
          fontName,
          fontSize,
          fontStyle,
          (ChartPenStyle)penStyle.clone(),
          fP,
          underlineType,
          strikethroughType,
          rotation,
          shearing,
          flags,
          wordWrap);
  }

  /**
   * An existing colour pattern is changed in place, so any other holder of the same pattern sees
   * the new colour.
   */
  public void setForeground(Color fg) {

	// Set the pen color...
	penStyle.getPenColor().setColor(fg);

	// Set the fill color, replacing a non-color fill pattern...
        if (fillPattern instanceof ChartColorPattern) {
	  ((ChartColorPattern)fillPattern).setColor(fg);
	}
	else {
	  fillPattern = new ChartColorPattern(fg);
 	}
  }

  public void setFont(Font f) {

	fontName        = f.getFontName();
	fontSize        = f.getSize();
	fontStyle       = f.getStyle();
	invalidateLayout();
  }

  public double getWordWrapFristLineHeight() {
	// This returns -1 until wrapping has run; after that it keeps the first line's height from the
	// most recent wrap.
	if (lineBounds != null)
          return lineBounds[0].getHeight();
	return -1.0;
  }
 
}
