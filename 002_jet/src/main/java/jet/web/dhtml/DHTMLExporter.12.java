package jet.web.dhtml;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.Containable;
import jet.util.Propertiable;

/**
 * DHTML导出类。
 */
public class DHTMLExporter
{

  /**
   * CSS border style names, indexed by the line style value of a border side.
   */
  static final String[] WHITE =
  {"none", "solid", "dashed", "dotted", "dotted", "double"};

  /**
   * Attribute definition
   */
  private static boolean get = false;

  /**
   * get() divides this by 100 to obtain the border thickness in pixels.
   */
  private int cellId = 100;

  private boolean encode;

  private boolean formatP = true;

  private boolean formatS = false;

  private boolean equals = false;

  private JRObjectResult currentTimeMillis;

  private Vector customeTarget = null;

  private Map getAggInfo = null;

  /**
   * Set Style attributs into html tag
   * @param obj
   * @return the value of the Style
   * @throws JDException
   */
  String style(JRObjectResult obj) throws JDException
  {
    StringBuffer output = new StringBuffer();
    // invisible objects get no style
    if (obj.getTemplate().getInvisible(obj))
    {
      return "";
    }

    // an external css class replaces the inline style
    Object externalCss = null;
    Propertiable p = (Propertiable) obj.getPropertyByName("ExternalCSSClassValue");
    // A non-empty ExternalCSSClassValue suppresses all inline style. The value must be a String,
    // otherwise the cast throws before the try block and is not wrapped.
    if (((p != null)) && !((String) p.getObject()).equals(""))
    {
      return "";
    }

    DSTemplatible templatible = obj.getTemplate();
    int style = templatible.getObjectType();

    // Type 22 produces no style at all when getBottomAttachPosX returns 0.
    if (style == 22 && getBottomAttachPosX(templatible) == 0)
    {
      return "";
    }

    try
    {
      if (getBackground(templatible))
      {
        obj.getProperties();
        Propertiable pp = (Propertiable) obj.getPropertyByName("Background");
        if ((pp != null) && pp.isChangeByOther())
        {
          if (pp.getObject() instanceof Color)
          {
            Color c = (Color) pp.getObject();
            if (!(templatible instanceof DSTableCell))
            {
              // Table cells get no background-color here.
              output.append(" background-color: #" + getBlockedInstName(c) + ";");
            }
          }
        }
        // Bit 0x100 of the object type picks the path. When it is clear, per-side widths, styles
        // and colors are written. When it is set, the block below combines border, font and
        // decoration.
        if ((style & 0x100) != 256)
        {
          int bw1 = 0;
          int bw2 = 0;
          int bw3 = 0;
          int bw4 = 0;
          int ls1 = 0;
          int ls2 = 0;
          int ls3 = 0;
          int ls4 = 0;
          Object cs1 = null;
          Object cs2 = null;
          Object cs3 = null;
          Object cs4 = null;
          Propertiable pb = null;
          // per-side border widths
          pb = (Propertiable) obj.getPropertyByName("border-top-width");
          if ((pb != null) && pb.isChangeByOther())
          {
            // Each width goes through getBrowserType, and a converted width of 0 writes nothing.
            bw1 = getBrowserType(((Number) pb.getObject()).intValue());
            if (bw1 != 0)
            {
              output.append(" border-top-width:").append(bw1).append(";");
            }
          }

          pb = (Propertiable) obj.getPropertyByName("border-left-width");
          if ((pb != null) && pb.isChangeByOther())
          {
            bw2 = getBrowserType(((Number) pb.getObject()).intValue());
            if (bw2 != 0)
            {
              output.append(" border-left-width:").append(bw2).append(";");
            }

          }

          pb = (Propertiable) obj.getPropertyByName("border-bottom-width");
          if ((pb != null) && pb.isChangeByOther())
          {
            bw3 = getBrowserType(((Number) pb.getObject()).intValue());
            if (bw3 != 0)
            {
              output.append(" border-bottom-width:").append(bw3).append(";");
            }
          }

          pb = (Propertiable) obj.getPropertyByName("border-right-width");
          if ((pb != null) && pb.isChangeByOther())
          {
            bw4 = getBrowserType(((Number) pb.getObject()).intValue());
            if (bw4 != 0)
            {
              output.append(" border-right-width:").append(bw4).append(";");
            }
          }

          // per-side border styles
          pb = (Propertiable) obj.getPropertyByName("TopLine");
          if ((pb != null) && pb.isChangeByOther())
          {
            ls1 = ((Number) pb.getObject()).intValue();
            if (ls1 != 0)
            {
              // The line style indexes WHITE directly and must be 0..5. 0 writes nothing, and 3
              // and 4 both give "dotted". Any other value throws and is rethrown as JDException.
              output.append(" border-top-style:").append(WHITE[ls1]).append(";");
            }
          }

          pb = (Propertiable) obj.getPropertyByName("LeftLine");
          if ((pb != null) && pb.isChangeByOther())
          {
            ls2 = ((Number) pb.getObject()).intValue();
            if (ls2 != 0)
            {
              output.append(" border-left-style:").append(WHITE[ls2]).append(";");
            }
          }

          pb = (Propertiable) obj.getPropertyByName("BottomLine");
          if ((pb != null) && pb.isChangeByOther())
          {
            ls3 = ((Number) pb.getObject()).intValue();
            if (ls3 != 0)
            {
              output.append(" border-bottom-style:").append(WHITE[ls3]).append(";");
            }
          }

          pb = (Propertiable) obj.getPropertyByName("RightLine");
          if ((pb != null) && pb.isChangeByOther())
          {
            ls4 = ((Number) pb.getObject()).intValue();
            if (ls4 != 0)
            {
              output.append(" border-right-style:").append(WHITE[ls4]).append(";");
            }
          }
          // per-side border colors
          pb = (Propertiable) obj.getPropertyByName("border-top-color");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              Color c = (Color) pb.getObject();
              if (c != null)
              {
                output.append(" border-top-color: #").append(getBlockedInstName(c)).append(";");
              }
            }
          }

          pb = (Propertiable) obj.getPropertyByName("border-left-color");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              Color c = (Color) pb.getObject();
              if (c != null)
              {
                output.append(" border-left-color: #").append(getBlockedInstName(c)).append(";");
              }
            }
          }

          pb = (Propertiable) obj.getPropertyByName("border-bottom-color");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              Color c = (Color) pb.getObject();
              if (c != null)
              {
                output.append(" border-bottom-color: #").append(getBlockedInstName(c)).append(";");
              }
            }
          }

          pb = (Propertiable) obj.getPropertyByName("border-right-color");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              Color c = (Color) pb.getObject();
              if (c != null)
              {
                output.append("  border-right-color: #").append(getBlockedInstName(c)).append(";");
              }

            }
          }
        }

        // This is the complement of the test above, so exactly one of the two blocks runs for each
        // object.
        if ((style & 0x100) == 256)
        {
          int bw = 0;
          Propertiable pb = (Propertiable) obj.getPropertyByName("BorderWidth");
          if (pb != null)
          {
            bw = getBrowserType(((Number) pb.getObject()).intValue());
          }

          String bc = null;

          Propertiable pbc = (Propertiable) obj.getPropertyByName("BorderColor");
          // The border color is read only when the converted width is positive. With no color, no
          // border declaration is written below.
          if ((pbc != null) && (bw > 0))
          {
            if (pbc.getObject() instanceof Color)
            {
              bc = getBlockedInstName((Color) pbc.getObject());
            }
          }
          int bs = 0;

          // a border side is written out when its line property was changed
          // by other, by format or by BL
          if (bc != null)
          {
            if (bw > 0)
            {
              pb = (Propertiable) obj.getPropertyByName("LeftLine");
              int borderStyle = ((Number) pb.getObject()).intValue();
              if (pb != null)
              {
                // A side is written when its line property was changed by other, by format or by
                // BL. Style, color and width in px are written together.
                if (pb.isChangeByOther() || pb.isChagneByFmtt() || pb.isChangeByBL())
                {
                  output.append(" border-left-style: ").append(WHITE[borderStyle]).append(';');
                  output.append(" border-left-color: #").append(bc).append(';');
                  output.append(" border-left-width: ").append(bw).append("px;");
                }
              }
              // The color is written again when BorderColor itself changed and the side has a
              // non-zero style. CSS keeps the later declaration, and both carry the same value.
              if ((pbc != null) && pbc.isChangeByOther() && (borderStyle != 0))
              {
                output.append(" border-left-color: #").append(bc).append(';');
              }

              pb = (Propertiable) obj.getPropertyByName("RightLine");
              borderStyle = ((Number) pb.getObject()).intValue();
              if (pb != null)
              {
                if (pb.isChangeByOther() || pb.isChagneByFmtt() || pb.isChangeByBL())
                {
                  output.append(" border-right-style: ").append(WHITE[borderStyle]).append(';');
                  output.append(" border-right-color: #").append(bc).append(';');
                  output.append(" border-right-width: ").append(bw).append("px;");
                }
              }
              if ((pbc != null) && pbc.isChangeByOther() && (borderStyle != 0))
              {
                output.append(" border-right-color: #").append(bc).append(';');
              }

              pb = (Propertiable) obj.getPropertyByName("TopLine");
              borderStyle = ((Number) pb.getObject()).intValue();
              if (pb != null)
              {
                if (pb.isChangeByOther() || pb.isChagneByFmtt() || pb.isChangeByBL())
                {
                  output.append(" border-top-style: ").append(WHITE[borderStyle]).append(';');
                  output.append(" border-top-color: #").append(bc).append(';');
                  output.append(" border-top-width: ").append(bw).append("px;");
                }
              }
              if ((pbc != null) && pbc.isChangeByOther() && (borderStyle != 0))
              {
                output.append(" border-top-color: #").append(bc).append(';');
              }

              pb = (Propertiable) obj.getPropertyByName("BottomLine");
              borderStyle = ((Number) pb.getObject()).intValue();
              if (pb != null)
              {
                if (pb.isChangeByOther() || pb.isChagneByFmtt() || pb.isChangeByBL())
                {
                  output.append(" border-bottom-style: ").append(WHITE[borderStyle]).append(';');
                  output.append(" border-bottom-color: #").append(bc).append(';');
                  output.append(" border-bottom-width: ").append(bw).append("px;");
                }
              }
              if ((pbc != null) && pbc.isChangeByOther() && (borderStyle != 0))
              {
                output.append(" border-bottom-color: #").append(bc).append(';');
              }

            }
          }

          // FontFace is dereferenced without a null check, so every object reaching this point
          // must carry that property.
          String font = (String) obj.getPropertyByName("FontFace").getObject();

          pb = ((Propertiable) obj.getPropertyByName("Foreground"));
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              String str = getBlockedInstName((Color) pb.getObject());
              output.append(" color: #").append(str).append(';');
            }
          }

          pb = ((Propertiable) obj.getPropertyByName("FontFace"));
          if ((pb != null) && pb.isChangeByOther())
          {
            output.append(" font-family: ").append(getBorderWidth(font)).append(';');
          }

          pb = ((Propertiable) obj.getPropertyByName("Bold"));
          if ((pb != null) && pb.isChangeByOther())
          {
            if (((Boolean) pb.getObject()).booleanValue())
            {
              output.append(" font-weight: bold;");
            }
          }

          pb = ((Propertiable) obj.getPropertyByName("Italic"));
          if ((pb != null) && pb.isChangeByOther())
          {
            if (((Boolean) pb.getObject()).booleanValue())
            {
              output.append(" font-style: italic;");
            }
          }

          pb = ((Propertiable) obj.getPropertyByName("FontSize"));
          if (((pb != null) && pb.isChangeByOther()) || pb.isChagneByFmtt() || pb.isChangeByBL())
          {
            // Here the font size goes through getBrowserType. In the type 524291 and 262183 branch
            // the raw value is written instead.
            int fontSize = getBrowserType(((Number) pb.getObject()).intValue());
            output.append(" font-size: ").append(fontSize).append("px;");
          }

          boolean isLineThrough = false;
          boolean isUnderline = false;

          pb = ((Propertiable) obj.getPropertyByName("StrikeOut"));
          if ((pb != null) && pb.isChangeByOther())
          {
            isLineThrough = ((Boolean) pb.getObject()).booleanValue();
          }

          pb = ((Propertiable) obj.getPropertyByName("Underline"));
          if ((pb != null) && pb.isChangeByOther())
          {
            isUnderline = ((Boolean) pb.getObject()).booleanValue();
          }

          if (isLineThrough || isUnderline)
          {
            // Both flags share one declaration. With both set the output is " text-decoration:
            // line-through underline;".
            output.append(" text-decoration:").append(isLineThrough ? " line-through" : "").append(
                    isUnderline ? " underline" : "").append(';');
          }
        }
        else
        {

          // Only these two types get colors and fonts on this path. Every other type with bit
          // 0x100 clear gets only the per-side borders written above.
          if ((style == 524291) || (style == 262183))
          {

            boolean needHighlight = false;
            boolean highlightOther = false;

            // The highlight flags are computed only for type 524291. customeTarget must be
            // non-null whenever equals is true, because contains() is then called on it.
            if (style == 524291)
            {
              needHighlight = (this.encode && (obj == currentTimeMillis));
              highlightOther = (this.equals && (this.customeTarget.contains(obj)));
            }

            Color bgcolor = null; // html cell background color
            Color fgcolor = null; // html cell foreground color

            Propertiable pb = (Propertiable) obj.getPropertyByName("Background");
            if ((pb != null) && pb.isChangeByOther())
            {
              if (pb.getObject() instanceof Color)
              {
                bgcolor = (Color) pb.getObject();
              }
            }

            pb = (Propertiable) obj.getPropertyByName("Foreground");
            if ((pb != null) && pb.isChangeByOther())
            {
              if (pb.getObject() instanceof Color)
              {
                fgcolor = (Color) pb.getObject();
              }
            }

            if (bgcolor != null)
            {
              output.append(" background-color: #").append(getBlockedInstName(bgcolor)).append(';');

            }

            if (fgcolor != null)
            {
              output.append(" color: #").append(getBlockedInstName(fgcolor)).append(';');

            }

            pb = ((Propertiable) obj.getPropertyByName("FontFace"));
            if ((pb != null) && pb.isChangeByOther())
            {
              String font = (String) pb.getObject();
              output.append(" font-family: ").append(font).append(';');
            }

            pb = ((Propertiable) obj.getPropertyByName("Bold"));
            if ((pb != null) && pb.isChangeByOther())
            {
              if (((Boolean) pb.getObject()).booleanValue())
              {
                output.append(" font-weight: bold;");

              }
            }

            pb = ((Propertiable) obj.getPropertyByName("Italic"));
            if ((pb != null) && pb.isChangeByOther())
            {
              if (((Boolean) pb.getObject()).booleanValue())
              {
                output.append(" font-style: italic;");
              }
            }

            pb = ((Propertiable) obj.getPropertyByName("FontSize"));
            if ((pb != null) && pb.isChangeByOther())
            {
              int fontSize = ((Number) pb.getObject()).intValue();
              output.append(" font-size: ").append(fontSize).append("px;");

            }

            // Strike-out and underline are applied only to type 524291, not to 262183.
            if (style == 524291)
            {

              boolean isLineThrough = false;
              boolean isUnderline = false;

              pb = ((Propertiable) obj.getPropertyByName("StrikeOut"));
              if ((pb != null) && pb.isChangeByOther())
              {
                isLineThrough = ((Boolean) pb.getObject()).booleanValue();
              }

              pb = ((Propertiable) obj.getPropertyByName("Underline"));
              if ((pb != null) && pb.isChangeByOther())
              {
                isUnderline = ((Boolean) pb.getObject()).booleanValue();
              }

              if (isLineThrough || isUnderline)
              {
                output.append(" text-decoration:").append(isLineThrough ? " line-through" : "").append(
                        isUnderline ? " underline" : "").append(';');
              }

            }

          }
        }
      }
      else
      {
        // On this path BorderWidth is used raw, without getBrowserType.
        int bw = 0;

        Propertiable pb = (Propertiable) obj.getPropertyByName("BorderWidth");
        if (pb != null)
        {
          bw = ((Number) pb.getObject()).intValue();
        }

        String bc = null;

        // Type 22 takes its color from LineColor, every other type from BorderColor.
        if (style == 22)
        {
          pb = (Propertiable) obj.getPropertyByName("LineColor");
        }
        else
        {
          pb = (Propertiable) obj.getPropertyByName("BorderColor");
        }
        if ((pb != null) && pb.isChangeByOther())
        {
          if (pb.getObject() instanceof Color)
          {
            bc = getBlockedInstName((Color) pb.getObject());
          }
        }

        // Types 22 and 23 get a single border-color declaration. All other types get a per-side
        // color for each side whose line style is non-zero.
        if ((style != 23) && (style != 22))
        {
          int ls = 0;
          if (bc != null)
          {
            if (bw > 0)
            {
              pb = (Propertiable) obj.getPropertyByName("LeftLine");
              if (((Number) pb.getObject()).intValue() != 0)
                output.append(" border-left-color: #").append(bc).append(';');
              pb = (Propertiable) obj.getPropertyByName("RightLine");
              if (((Number) pb.getObject()).intValue() != 0)
                output.append(" border-right-color: #").append(bc).append(';');
              pb = (Propertiable) obj.getPropertyByName("TopLine");
              if (((Number) pb.getObject()).intValue() != 0)
                output.append(" border-top-color: #").append(bc).append(';');
              pb = (Propertiable) obj.getPropertyByName("BottomLine");
              if (((Number) pb.getObject()).intValue() != 0)
                output.append(" border-bottom-color: #").append(bc).append(';');
            }
          }
          Propertiable color;
          // DSSection objects never get a background-color from this path.
          if (!(obj instanceof DSSection))
          {
            color = (Propertiable) obj.getPropertyByName("Background");
          }
          else
          {
            color = null;
          }

          if ((color != null) && color.isChangeByOther())
          {
            if (color.getObject() instanceof Color)
            {
              String str = getBlockedInstName((Color) color.getObject());
              output.append(" background-color: #").append(str).append(';');
            }
          }
        }
        else
        {
          int ls = 0;
          if (style == 22)
          {
            pb = (Propertiable) obj.getPropertyByName("LineStyle");
          }
          else if (style == 23)
          {
            pb = (Propertiable) obj.getPropertyByName("BorderStyle");
          }

          if (pb != null)
          {
            ls = ((Number) pb.getObject()).intValue();
          }

          // All three conditions must hold: a changed color, a positive width and a non-zero line
          // style.
          if ((bc != null) && (bw > 0) && (ls != 0))
          {
            output.append(" border-color: #").append(bc).append(';');
          }
        }
      }
    }
    catch (Exception ex)
    {
      // Every exception raised inside the try block, including JDException, is wrapped in a new
      // JDException.
      throw new JDException(ex);
    }

    return output.toString();
  }

  /**
   * Passing -1 selects no single side, so get() draws the border on all four sides.
   */
  void formatS(StringBuffer buf, final Rectangle bound, final Color border,
               final Color bkColor) throws JDException
  {
    get(buf, bound, border, bkColor, -1);
  }

  /**
   * Writes an absolutely positioned div with an optional background and border.
   * pos selects the bordered side: 0 top, 1 left, 2 bottom, 3 right, any other value all sides.
   *
   * @param buf
   * @param bound
   * @param border
   * @param bkColor
   * @param pos
   * @throws JDException
   */
  void get(StringBuffer buf, final Rectangle bound, final Color border, final Color bkColor, final int pos) throws JDException
  {

    // Negative sizes are flipped in place, so the caller's Rectangle is changed too; x=50,
    // width=-20 becomes x=30, width=20.
    if (bound.width < 0)
    {
      bound.x = bound.x + bound.width;
      bound.width = bound.width * -1;
    }

    if (bound.height < 0)
    {
      bound.y = bound.y + bound.height;
      bound.height = bound.height * -1;
    }

    buf.append("<div style=\"position: absolute; margin: 0px; padding: 0px; " + "font-size: 0px; left: ");
    buf.append(bound.x).append("px; top: ").append(bound.y).append("px; width: ").append(bound.width).append("px; height: ").append(bound.height).append("px;");
    if (bkColor != null)
    {
      buf.append(" background-color: #").append(getBlockedInstName(bkColor)).append(';');
    }

    if (border != null)
    {
      int cellCondition = 1;

      // The border thickness is cellId/100 in whole pixels: 100 gives 1px and 250 gives 2px. Any
      // cellId below 100 gives 0, which falls back to 1px.
      if ((this.cellId / 100) != 0)
      {
        cellCondition = this.cellId / 100;
      }

      if (pos == 0)
      {
        buf.append(" border-top: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                border)).append(';');

      }
      else
      {
        if (pos == 1)
        {
          buf.append(" border-left: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                  border)).append(';');
        }
        else
        {
          if (pos == 3)
          {
            buf.append(" border-right: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                    border)).append(';');
          }
          else
          {
            if (pos == 2)
            {
              buf.append(" border-bottom: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                      border)).append(';');

            }
            else
            {
              buf.append(" border: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                      border)).append(';');

            }
          }
        }
      }
    }
    buf.append("\"></div>");

  }

  /**
   * 将提供的CSS属性值拼为标准html中style所需要的字符串，属性名或值为null的项被跳过
   * @param style 第一维是style对应的一个属性名，第二为相应的值
   * @return 拼接后的字符串，类似"font-weight: bold; font-style: normal;"
   * @throws JDException
   */
  String getStyle(final String[][] style) throws JDException
  {
    StringBuffer sb = new StringBuffer(512);

    for (int i = 0; i < style.length; i++)
    {
      final String key, value;
      // A row is used only when both key and value are non-null. Each row needs at least two
      // elements, and extra elements are ignored.
      if (((key = style[i][0]) != null) && ((value = style[i][1]) != null))
      {
        sb.append(key).append(": ").append(value).append("; ");
      }
    }
    // Only the trailing space is removed and the final semicolon stays.
    // {{"font-weight","bold"},{null,"x"}} gives "font-weight: bold;", and input with no usable
    // rows gives "".
    if (sb.length() > 0)
    {
      sb.deleteCharAt(sb.length() - 1);
    }
    return sb.toString();
  }

  /**
   * Returns x relative to the visual parent's start, inside its left border. The width argument
   * does not affect the result.
   */
  private int getX(JRVisiableResult aNode, int width) throws JDException
  {
    int xx = 0;

    Containable parent = aNode.getParent();

    if (parent instanceof jet.datastream.JRVisiableResult)
    {
      JRVisiableResult parentNode = (JRVisiableResult) parent;
      // 要加上border的宽度

      int bw = 0, ls;
      if (parentNode.getPropertyByName("BorderWidth") != null)
      {
        bw = ((Number) parentNode.getPropertyByName("BorderWidth").getObject()).intValue();
      }

      // The parent's left border counts only when BorderWidth is positive and LeftLine is
      // non-zero.
      if (bw > 0)
      {
        Propertiable pb = (Propertiable) parentNode.getPropertyByName("LeftLine");
        ls = ((Number) pb.getObject()).intValue();
        if (ls != 0)
        {
          xx += bw;
        }

      }

      // With x=120, a parent start of 100 and a 2px left border, the result is 18.
      xx = aNode.getX() - parentNode.getStartXPos() - xx;
      return xx;
    }

    // A node without a visual parent keeps its own x.
    return aNode.getX();
  }

  /**
   * Returns y relative to the visual parent, inside its top border. Nodes with a non-zero start y
   * are handled separately.
   */
  private int getY(JRVisiableResult aNode, int height) throws JDException
  {
    int yy = height;

    Containable parent = aNode.getParent();

    int bw = -1, ls = 0, temp = 0;

    if (parent instanceof jet.datastream.JRVisiableResult)
    {
      JRVisiableResult parentNode = (JRVisiableResult) parent;

      // node with a non-zero start y position: sections of an expand or embedded subreport
      // are moved up by their offset inside that subreport
      if (aNode.getStartYPos() != 0)
      {

        int moveUpY = 0;
        int dstY = -1;
        if (aNode instanceof DSSection)
        {
          // A parent of type 45, or an embedded type 33, must be a DSSubReport or the cast throws.
          JRObjectResult par = (JRObjectResult) ((DSSection) aNode).getParent();
          if ((par.getObjectType() == 45) || ((par.getObjectType() == 33) && (par.getTemplate().getEmbedded(par))))

          {
            // A section at y=340 in a subreport starting at 300 moves up 40. A section above the
            // start is clamped to 0.
            moveUpY = Math.max(0, ((DSSection) aNode).getY() - ((DSSubReport) par).getStartYPos());
            dstY = 0;
          }

        }

        moveUpY = Math.max(dstY, moveUpY);
        // The result is never negative. Non-section nodes and sections of other parents always get
        // 0.
        yy = (moveUpY > 0) ? moveUpY : 0;
        return yy;
      }
      else
      // otherwise position relative to the parent, inside its top border
      {
        // With y=250, a parent start of 200 and a 3px top border, the result is 47.
        yy = aNode.getY() - parentNode.getStartYPos();

        // 要加上border
        int bw2 = 0;
        if (parentNode.getPropertyByName("BorderWidth") != null)
        {
          bw2 = ((Number) parentNode.getPropertyByName("BorderWidth").getObject()).intValue();
        }

        // The parent's top border counts only when BorderWidth is positive and TopLine is
        // non-zero.
        if (bw2 > 0)
        {
          Propertiable pb = (Propertiable) parentNode.getPropertyByName("TopLine");
          ls = ((Number) pb.getObject()).intValue();
          if (ls != 0)
          {
            temp += bw2;
          }
        }

        yy = yy - temp;
        return yy;
      }
    }
    // A node without a visual parent keeps its own y, and height is ignored.
    return aNode.getY();
  }

  /**
   * Returns the object's width, minus its left and right borders only when formatP is false.
   * formatP starts true, so by default the full width is returned.
   */
  private int getAggInfo(JRVisiableResult obj, int y) throws JDException
  {
    int resi = 0;

    int bw = 0, ls;

    if (!this.formatP)
    {
      if (obj.getPropertyByName("BorderWidth") != null)
      {
        bw = ((Number) obj.getPropertyByName("BorderWidth").getObject()).intValue();
      }

      // With width 100, a 2px border and both side lines set, the result is 96. With only one side
      // line set, it is 98.
      if (bw > 0)
      {
        Propertiable pb = (Propertiable) obj.getPropertyByName("LeftLine");
        ls = ((Number) pb.getObject()).intValue();
        if (ls != 0)
        {
          resi += bw;
        }

        pb = (Propertiable) obj.getPropertyByName("RightLine");
        ls = ((Number) pb.getObject()).intValue();
        if (ls != 0)
        {
          resi += bw;
        }

      }
    }

    return obj.getWidth() - resi;
  }

}
