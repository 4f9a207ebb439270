/*
 * Holds a chart area's fill patterns, border pen, border style code, opaque flag and four margin
 * fractions, and paints them. The style codes follow builtinBorderStyles: 0 none, 1 raised, 2
 * recess, 3 shadow, 4 solid. getCoreArea shrinks an outer rectangle by the pen width and the
 * margins to give the inner plot rectangle. getBounds reverses that size arithmetic and centres
 * the core inside the result. paintBackground fills through getFillBounds and then draws the
 * border for the current style; the shadow style subtracts one pen width instead of two
 * throughout.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * This class describes the data structure to fill a background with either
 * <code>ChartFillPattern</code> or Solid Color. It also represents the visual
 * properties of its border that includes the <code>ChartPenStyle</code>,
 * <code>ChartColorPattern</code>, border style and opaque property.
 */
public class ChartBackground implements Cloneable
{
  /**
   * The grey used for the shadow border; paintBackground wraps it in a new pen each time it
   * paints.
   */
  private static final ChartColorPattern defaultColor = new ChartColorPattern(new Color(128, 128, 128));
  
  /**
   * The names of built in border styles.
   */
  private static final String[] builtinBorderStyles = {
                    "None",
                    "Raised",
                    "Recess",
                    "Shadow",
                    "Solid",
                    };
  
  private ChartFillPattern pattern;
  /**
   * Slot 0 starts as the constructor's pattern and changes through setLinePattern; slot 1 is set
   * only by setAreaPattern. paintBackground uses both slots only when slot 1 is non-null.
   */
  private ChartFillPattern[] patterns = {
                    null, /* fill pattern for line series */
                    null, /* fill pattern for area series */
                    };
  private ChartPenStyle pen;
  private int borderStyle;
  private boolean opaque = false;
  /**
   * These are fractions of the area inside the pen, each meant to lie in [0,1]. left + right and
   * top + bottom must stay below 1 to leave a positive size; a sum of exactly 1 makes getBounds
   * divide by zero.
   */
  private float left, top, right, bottom;

  /**
   * No border style, a SlateGray pen, a Grey colour passed as the fill pattern, not opaque and
   * zero margins.
   */
  public ChartBackground()
  {
    this(0,
         new ChartPenStyle(new ChartColorPattern("SlateGray")),
         new ChartColorPattern("Grey"),
         false,
         0, 0, 0, 0);
  }

  /**
   * Like the default, but filled with the given colour and marked opaque.
   */
  public ChartBackground(Color background)
  {
    this(0, 
         new ChartPenStyle(new ChartColorPattern("SlateGray")), 
         new ChartColorPattern(background),
         true,
         0, 0, 0, 0);
  }

  /**
   * The margin parameters come in the order left, bottom, right, top, which clone repeats. The
   * pattern goes into both the main fill and the line slot, so the line pattern defaults to the
   * main fill.
   */
  public ChartBackground(int borderStyle,
                         ChartPenStyle pen,
                         ChartFillPattern pattern,
                         boolean opaque,
                         float left, float bottom, float right, float top)
  {
    this.borderStyle = borderStyle;
    this.pen = pen;
    this.pattern = pattern;
    this.patterns[0] = pattern;
    this.opaque = opaque;
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  public float getLeft()
  {
    return left;
  }

  public float getBottom()
  {
    return bottom;
  }

  public float getRight()
  {
    return right;
  }

  public float getTop()
  {
    return top;
  }

  /**
   * Returns the coordinate and dimension of the visible plot area defined by
   * the four parameters -- <code>left</code>, <code>top</code>,
   * <code>right</code> and <code>bottom</code> in [0,1] in terms of scaling
   * a boundary.
   */
  public Rectangle2D.Float getCoreArea(Rectangle bounds)
  {
    // The pen must be non-null. For example, with bounds 100x50 at (0,0), a pen width of 2, left =
    // right = 0.1, top = 0 and bottom = 0.2, the non-shadow branch gives 96x46 inside the pen. It
    // then trims 9.6 from each side and 9.2 from the bottom, for a core of 76.8x36.8 at (11.6, 2).
    float penWidth = pen.getPenWidth();
    Rectangle2D.Float coreBounds = new Rectangle2D.Float();
    // The shadow border style does not take double pen width
    if(borderStyle == 3)
    {
      // Width calculation started here
      coreBounds.width = bounds.width - penWidth;
      // The shadow style removes one pen width and adds no pen offset to x and y, because its
      // border lies only along the right and bottom edges.
      coreBounds.height = bounds.height - penWidth;

      // Temporary variable declared to minimize repeat usage
      float gapLeft = coreBounds.width*left;
      float gapBottom = coreBounds.height*bottom;
      float gapRight = coreBounds.width*right;
      float gapTop = coreBounds.height*top;

      coreBounds.x = bounds.x + gapLeft;
      coreBounds.y = bounds.y + gapTop;

      coreBounds.width -= gapLeft + gapRight;
      coreBounds.height -= gapTop + gapBottom;
    }
    else
    {
      coreBounds.width = bounds.width - penWidth*2;
      coreBounds.height = bounds.height - penWidth*2;

      // Temporary variable declared to minimize repeat usage
      float gapLeft = coreBounds.width*left;
      float gapBottom = coreBounds.height*bottom;
      float gapRight = coreBounds.width*right;
      float gapTop = coreBounds.height*top;

      coreBounds.x = bounds.x + penWidth + gapLeft;
      coreBounds.y = bounds.y + penWidth + gapTop;

      coreBounds.width -= gapLeft + gapRight;
      coreBounds.height -= gapTop + gapBottom;
    }

    return coreBounds;
  }

  public Rectangle getBounds(Rectangle2D.Float coreBounds)
  {
    Rectangle bounds = new Rectangle();
    float penWidth = pen.getPenWidth();
    // Calculate the original bounds depending upon whether it is a case of
    // Shadow border style or any other cases.
    if(borderStyle == 3)
    {
      // Divides the margins back out and adds one pen width; the int casts truncate, so a
      // fractional result loses up to one pixel.
      bounds.width = (int)(coreBounds.width/(1 - left - right)+penWidth);
      bounds.height = (int)(coreBounds.height/(1 - bottom - top)+penWidth);

      bounds.x = (int)(coreBounds.x - (bounds.width - penWidth - coreBounds.width)/2);
      bounds.y = (int)(coreBounds.y - (bounds.height - penWidth - coreBounds.height)/2);
    }
    else
    {
      // Continuing the getCoreArea example, 76.8 / 0.8 + 4 gives 100, and x = 11.6 - (100 - 76.8)
      // / 2 gives 0. The original position comes back only when the opposite margins are equal,
      // because the core is centred rather than offset by left and top.
      bounds.width = (int)(coreBounds.width/(1 - left - right)+penWidth*2);
      bounds.height = (int)(coreBounds.height/(1 - bottom - top)+penWidth*2);

      bounds.x = (int)(coreBounds.x - (bounds.width - coreBounds.width)/2);
      bounds.y = (int)(coreBounds.y - (bounds.height - coreBounds.height)/2);
    }

    return bounds;
  }

  public int getBorderStyle()
  {
    return borderStyle;
  }

  public boolean isOpaque()
  {
    return opaque;
  }

  public ChartPenStyle getPen()
  {
    return pen;
  }

  public ChartColorPattern getBorderColor()
  {
    return pen.getPenColor();
  }

  public ChartFillPattern getPattern()
  {
    return pattern;
  }

  public void setLeft(float left)
  {
    this.left = left;
  }

  public void setBottom(float bottom)
  {
    this.bottom = bottom;
  }

  public void setRight(float right)
  {
    this.right = right;
  }

  public void setTop(float top)
  {
    this.top = top;
  }

  public void setBorderStyle(int borderStyle)
  {
    this.borderStyle = borderStyle;
  }

  public void setOpaque(boolean opaque)
  {
    this.opaque = opaque;
  }

  public void setPen(ChartPenStyle pen)
  {
    this.pen = pen;
  }

  public void setBorderColor(ChartColorPattern pattern)
  {
    pen.setPenColor(pattern);
  }

  public void setPattern(ChartFillPattern pattern)
  {
    this.pattern = pattern;
  }
  
  public void setLinePattern(ChartFillPattern pattern)
  {
    this.patterns[0] = pattern;
  }
  
  public void setAreaPattern(ChartFillPattern pattern)
  {
    this.patterns[1] = pattern;
  }

  /**
   * Scales a rectangle that already sits inside the pen by the margin fractions and truncates to
   * ints. For example, 96x46 at (2,2) with left = right = 0.1, top = 0 and bottom = 0.2 gives
   * about 76x36 at (11,2). The shadow style adds one pen width back onto the size.
   */
  public Rectangle getFillBounds(Rectangle2D.Float bounds)
  {
    Rectangle boundVal = new Rectangle();
    float penWidth = pen.getPenWidth();

    if(borderStyle == 3)
    {
      boundVal.width = (int)(bounds.width * (1 - left - right) + penWidth);
      boundVal.height = (int)(bounds.height * (1 - bottom - top) + penWidth);

      boundVal.x = (int)(bounds.width * left + bounds.x);
      boundVal.y = (int)(bounds.height * top + bounds.y);
    }
    else
    {
      boundVal.width = (int)(bounds.width * (1 - left - right));
      boundVal.height = (int)(bounds.height * (1 - bottom - top));

      boundVal.x = (int)(bounds.width * left + bounds.x);
      boundVal.y = (int)(bounds.height * top + bounds.y);
    }

    return boundVal;
  }

  /**
   * Fills only when the main pattern is non-null, but always draws the border for the style.
   */
  public void paintBackground(Graphics2D g2d, Rectangle bounds)
  {
    float penWidth = pen.getPenWidth();

    Rectangle2D.Float fillBounds = new Rectangle2D.Float();
    if (pattern != null)
    {
      if(borderStyle == 3)
      {
        fillBounds.x = bounds.x;
        fillBounds.y = bounds.y;
        fillBounds.width = bounds.width - penWidth*2;
        fillBounds.height = (bounds.height - penWidth*2)/20;
      }
      else
      {
        fillBounds.x = bounds.x + penWidth;
        fillBounds.y = bounds.y + penWidth;
        fillBounds.width = bounds.width - penWidth*2;
        fillBounds.height = (bounds.height - penWidth*2)/20;
      }
      
      // With an area pattern, slot 1 fills the whole inner rectangle first, and slot 0 then paints
      // over its top strip, which is 1/20 of the inner height (4.8 for a height of 100 with a pen
      // width of 2). Slot 0 must be non-null in this case.
      if (patterns[1] != null)
      {
        Rectangle2D.Float areaBounds = new Rectangle2D.Float();
        areaBounds.x = bounds.x + penWidth;
        areaBounds.y = bounds.y + penWidth;
        areaBounds.width = bounds.width - penWidth*2;
        areaBounds.height = bounds.height - penWidth*2;
        
        patterns[1].fill(g2d, getFillBounds(areaBounds));
        patterns[0].fill(g2d, getFillBounds(fillBounds));
      }
      else
      {
        // Without an area pattern, the strip is discarded and the main pattern fills the full
        // inner rectangle, whatever slot 0 holds.
        fillBounds.x = bounds.x + penWidth;
        fillBounds.y = bounds.y + penWidth;
        fillBounds.width = bounds.width - penWidth*2;
        fillBounds.height = bounds.height - penWidth*2;
        
        pattern.fill(g2d, getFillBounds(fillBounds));
      }
    }
    
    switch (borderStyle)
    {
      case 1: // raised
        // Raised uses the highlight amounts 50 on the top/left edges and -30 on the bottom/right
        // edges; recess swaps them.
        paintBevel(g2d, bounds, 50, -30);
        break;
      case 2: // recess
        paintBevel(g2d, bounds, -30, 50);
        break;
      case 3: // shadow
        ChartPenStyle tempPen = new ChartPenStyle(defaultColor);
        tempPen.setPenWidth(penWidth);
        GeneralPath gp = new GeneralPath();
        // Draws an L along the right and bottom edges, inset by half the pen width so the stroke
        // stays inside bounds.
        gp.moveTo(bounds.x + bounds.width - penWidth / 2, bounds.y + penWidth);
        gp.lineTo(bounds.x + bounds.width - penWidth / 2, bounds.y + bounds.height - penWidth / 2);
        gp.lineTo(bounds.x + penWidth, bounds.y + bounds.height - penWidth / 2);
        tempPen.draw(g2d, gp);
        break;
      case 4: // solid
        // Inset by half the pen width so a stroke centred on the path stays inside; the extra -1
        // keeps the right and bottom edges within the last pixel.
        fillBounds.x = bounds.x + penWidth/2;
        fillBounds.y = bounds.y + penWidth/2;
        fillBounds.width = bounds.width - penWidth - 1;
        fillBounds.height = bounds.height - penWidth - 1;
        pen.draw(g2d, fillBounds); 
        break;
      default:
        break;
    }
  }

  /**
   * Draws each edge as penWidth nested one-pixel lines stepping inward; a pen width of 3 gives
   * three lines per edge, and a width below 1 draws nothing. It works by temporarily changing the
   * shared pen's width and colour.
   */
  private void paintBevel(Graphics2D g2d, Rectangle rectangle, int highlight1, int highlight2)
  {
    Color defaultFg = pen.getPenColor().getColor();
    int penWidth = (int)pen.getPenWidth();
    Line2D.Float line = new Line2D.Float();
    
    pen.setPenWidth(1);

    pen.getPenColor().setColor(ChartGraphicsUtil.highlight(defaultFg, highlight1));
    for (int loop = 0; loop < penWidth; loop++)
    {
      line.setLine(rectangle.x + loop, rectangle.y + loop, rectangle.x + rectangle.width - 1 - loop, rectangle.y + loop);
      pen.draw(g2d, line);
    }
    for (int loop = 0; loop < penWidth; loop++)
    {
      line.setLine(rectangle.x + loop, rectangle.y + loop, rectangle.x + loop, rectangle.y + rectangle.height - 1 - loop);
      pen.draw(g2d, line);
    }
    pen.getPenColor().setColor(ChartGraphicsUtil.highlight(defaultFg, highlight2));
    for (int loop = 0; loop < penWidth; loop++)
    {
      line.setLine(rectangle.x + loop, rectangle.y + rectangle.height - 1 - loop, rectangle.x + rectangle.width - 1 - loop,
          rectangle.y + rectangle.height - 1 - loop);
      pen.draw(g2d, line);
    }
    for (int loop = 0; loop < penWidth; loop++)
    {
      line.setLine(rectangle.x + rectangle.width - 1 - loop, rectangle.y + loop, rectangle.x + rectangle.width - 1 - loop,
          rectangle.y + rectangle.height - 1 - loop);
      pen.draw(g2d, line);
    }

    // Restores the pen afterwards so later painting is unaffected. The restored width is the
    // truncated int, so a width of 2.5 comes back as 2.
    pen.setPenWidth(penWidth);
    pen.getPenColor().setColor(defaultFg);
  }

  @Override
  public Object clone()
  {
    ChartFillPattern newPattern = null;
    if (pattern != null)
    {
      newPattern = (ChartFillPattern)pattern.clone();
    }

    // Deep-copies the pen and the main pattern. The copy's line slot holds the cloned main pattern
    // and its area slot is empty, so patterns set through setLinePattern or setAreaPattern are not
    // carried over.
    return new ChartBackground(borderStyle, (ChartPenStyle)pen.clone(),
                               newPattern, opaque,
                               left, bottom, right, top);
  }
  
  public static String[] getBuiltinBorderStyles()
  {
    return builtinBorderStyles;
  }
  
  /**
   * Returns the live two-slot array, not a copy, so writes to it change this background's line and
   * area fills.
   */
  public ChartFillPattern[] getLinePattern()
  {
    return this.patterns;
  }
}
