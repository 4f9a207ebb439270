/*
 * Places components at fixed positions given in dialog units rather than pixels, scaled by the
 * parent's font. X and width count quarters of the average character width; y and height count
 * eighths of the line height. Shapes are stored per component through setShape and copied on the
 * way in and out, so callers cannot change a stored shape afterwards. layoutContainer scales each
 * stored shape and offsets it by the parent's insets; components without a shape keep their
 * bounds. Without a font, the preferred sizes fall back to the current sizes.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

public class DialogLayout
             implements LayoutManager {

  /**
   * Maps each component to its shape in dialog units; the add and remove callbacks do nothing, so
   * an entry stays until it is overwritten.
   */
  private Hashtable shapes = new Hashtable();
  private int layoutWidth, layoutHeight;

  public
   DialogLayout (int width, int height) {
    setLayoutSize(width, height);
  }

  public
   DialogLayout (Dimension size) {
    this(size.width, size.height);
  }

  public void
   setLayoutSize (int width, int height) {

    layoutWidth = width;
    layoutHeight = height;
  }

  public Dimension
   getLayoutSize () {
    return new Dimension(layoutWidth, layoutHeight);
  }

  public void
   setShape (Component component, int x, int y, int w, int h) {
    shapes.put(component, new Rectangle(x, y, w, h));
  }

  public void
   setShape (Component component, Rectangle r) {
    shapes.put(component, new Rectangle(r));
  }

  public Rectangle
   getShape (Component component) {

    Rectangle  r = (Rectangle) shapes.get(component);

    if (r != null) {
      return new Rectangle(r);
    }
    return null;
  }

  public void
   addLayoutComponent (String name, Component component) {
  }

  public void
   removeLayoutComponent (Component component) {
  }

  public Dimension
   preferredLayoutSize (Container parent) {

  // Font metrics need a font, so the scaled size is available only once the parent has one.
  if (parent.getFont() != null) {

    Rectangle   size = new Rectangle(0, 0, layoutWidth, layoutHeight);

    scaleRectangle(size, charWidth(parent), lineHeight(parent));
    Insets  ins = parent.getInsets();
    return new Dimension(size.width + ins.left + ins.right, size.height + ins.top + ins.bottom);
  }
  return parent.getSize();
  }

  public Dimension
   preferredLayoutSize (Container parent, Component component) {

    if (parent.getFont() != null) {

      Rectangle  r = getShape(component);

      scaleRectangle(r, charWidth(parent), lineHeight(parent));
      return new Dimension(r.width, r.height);
    }
    return component.getSize();
  }

  public Dimension
   minimumLayoutSize (Container parent) {
    return preferredLayoutSize(parent);
  }

  public void
   layoutContainer (Container parent) {

    int   cc = parent.getComponentCount();

    if (cc > 0) {

      float        cw = charWidth(parent);
      float        lh = lineHeight(parent);
      Insets       ins = parent.getInsets();
      // One rectangle is reused for every component; each is scaled from a fresh copy of the
      // stored values, so the stored shapes never change.
      Rectangle    r = new Rectangle();

      for (int i = 0 ; i < cc ; i++) {

        Component  c = parent.getComponent(i);
        Rectangle  tmp = (Rectangle) shapes.get(c);

        if (tmp != null) {

          r.x = tmp.x;
          r.y = tmp.y;
          r.height = tmp.height;
          r.width = tmp.width;

          scaleRectangle(r, cw, lh);
          c.setBounds(r.x + ins.left, r.y + ins.top, r.width, r.height);
        }
      }
    }
  }

  private float
   charWidth (Container container) {

  String       allChars = "abcdefghijklmnopqrstuvwxyz" +
                          "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                          "0123456789";
  FontMetrics  fm = container.getFontMetrics(container.getFont());

  // Average width over letters and digits; e.g. if the 62-character string measures 434 pixels,
  // the result is 7.0.
  return (float) fm.stringWidth(allChars) / allChars.length();
  }

  private float
   lineHeight (Container container) {

  FontMetrics  fm = container.getFontMetrics(container.getFont());

  // The line height is at least 12/5 of the character width; with a width of 7.0 that floor is
  // 16.8, even when ascent plus descent is smaller.
  return Math.max((float) fm.getMaxAscent() + fm.getMaxDescent(),
                  charWidth(container) * 12f / 5f);
  }

  /**
   Scale the rectangle in place.
   **/
  private void
   scaleRectangle (Rectangle  r, float cw, float lh) {

    // Example: with a character width of 7.0 and a line height of 16.8, the shape (8, 16, 40, 12)
    // becomes (14, 33, 70, 25) after truncation.
    r.x = (int) (r.x * cw / (float) 4);
    r.y = (int) (r.y * lh / (float) 8);
    r.width =  (int) (r.width  * cw / (float) 4);
    r.height =  (int) (r.height * lh / (float) 8);
  }
}
