package chart.axis;

import java.awt.Graphics2D;

/*****************************************************************************
 * Define and draw the arrow style of a chart axis.
 ****************************************************************************/
public class ChartAxisArrowStyle {
  /** The arrow styles */
  public static final int NONE = 0;
  public static final int ARROW1 = 1;
  public static final int ARROW2 = 2;
  public static final int ARROW3 = 3;
  public static final int ARROW4 = 4;

  // The size of the arrows
  private int arrowSize = 5;

  private int style;


  public ChartAxisArrowStyle(int style) {
    this.style = style;
  }


  /**
   * Draw the arrow on a rotated axis
   *
   * @param g     the graphics
   * @param x     x coordinate of the arrow vertex
   * @param y     y coordinate of the arrow vertex
   * @param angle the angle of rotated axis
   */
  public void draw(Graphics2D g, int x, int y, double angle) {
    // Values other than NONE and ARROW1 to ARROW4 match no case, so nothing is drawn.
    switch (style) {
      case NONE:
        return;
      case ARROW1:
        drawArrow1(g, x, y, angle);
        break;
      case ARROW2:
        drawArrow2(g, x, y, angle);
        break;
      case ARROW3:
        drawArrow3(g, x, y, angle);
        break;
      case ARROW4:
        drawArrow4(g, x, y, angle);
        break;
    }
  }


  /**
   * Draw the arrow on the normal axis
   *
   * @param g the graphics
   * @param x x coordinate of the end point of the axis
   * @param y y coordinate of the end point of the axis
   */
  public void draw(Graphics2D g, int x, int y) {
    // ARROW3 goes to drawPolygon here, the unrotated twin of drawArrow3, whose tip is 12 pixels
    // long rather than 22.
    switch (style) {
      case NONE:
        return;
      case ARROW1:
        drawArrow1(g, x, y);
        break;
      case ARROW2:
        drawArrow2(g, x, y);
        break;
      case ARROW3:
        drawPolygon(g, x, y);
        break;
      case ARROW4:
        drawArrow4(g, x, y);
        break;
    }
  }


  /**
   * Filled triangle with a 2*arrowSize base on the vertex and a tip 12 pixels above it, before
   * rotation.
   */
  private void drawArrow3(Graphics2D g, int x, int y, double angle) {
    int[] xPoly = new int[3];
    int[] yPoly = new int[3];
    xPoly[0] = x - arrowSize;
    xPoly[1] = x + arrowSize;
    xPoly[2] = x;
    yPoly[0] = yPoly[1] = y;
    yPoly[2] = y - 12;

    // Rotating by -angle about the vertex lines the arrow up with the axis; the rotate back by
    // +angle restores the transform the caller passed in.
    g.rotate(-angle, x, y);
    g.fillPolygon(xPoly, yPoly, 3);
    g.rotate(angle, x, y);
  }


  /**
   * @summary Draw a arrow on a rotated axis
   */
  public void drawArrow2(Graphics2D g, int x, int y, double angle) {
    // Four-point arrowhead: the tip sits 2*arrowSize above the vertex, the two wings sit
    // 2*arrowSize below it and 8 pixels to each side, and the fourth point at the vertex gives the
    // notched back.
    int point = 8;
    // points of the up part of the arrow
    int x1 = x - point;
    int y1 = y + 2 * arrowSize;
    int x2 = x;
    int y2 = y - 2 * arrowSize;
    int x3 = x + point;
    int y3 = y + 2 * arrowSize;
    int x4 = x;
    int y4 = y;

    int[] xPoly = {x1, x2, x3, x4};
    int[] yPoly = {y1, y2, y3, y4};

    g.rotate(-angle, x, y);
    g.fillPolygon(xPoly, yPoly, 4);
    g.rotate(angle, x, y);
  }


  /**
   * @summary Draw a arrow on a rotated axis
   */
  public void drawArrow1(Graphics2D g, int x, int y, double angle) {
    // Filled triangle with a 10-pixel base (arrowSize 5) and a tip 22 pixels above the vertex.
    int[] xPoly = new int[3];
    int[] yPoly = new int[3];
    xPoly[0] = x - arrowSize;
    xPoly[1] = x + arrowSize;
    xPoly[2] = x;
    yPoly[0] = yPoly[1] = y;
    yPoly[2] = y - 22;

    g.rotate(-angle, x, y);
    g.fillPolygon(xPoly, yPoly, 3);
    g.rotate(angle, x, y);
  }


  /**
   * @summary Draw a arrow on a rotated axis
   */
  public void drawArrow4(Graphics2D g, int x, int y, double angle) {
    int[] xPoly = new int[3];
    int[] yPoly = new int[3];
    xPoly[0] = x - arrowSize;
    xPoly[1] = x + arrowSize;
    xPoly[2] = x;
    yPoly[0] = yPoly[1] = y;
    yPoly[2] = y - 22;

    g.rotate(-angle, x, y);
    // Same shape as drawArrow1 but outlined with drawPolygon instead of filled.
    g.drawPolygon(xPoly, yPoly, 3);
    g.rotate(angle, x, y);
  }


  private void drawPolygon(Graphics2D g, int x, int y) {
    int x1 = x - arrowSize;
    int x2 = x + arrowSize;
    int x3 = x;
    int y1 = y;
    int y2 = y;
    int y3 = y - 12;
    int[] xPoly = {x1, x2, x3};
    int[] yPoly = {y1, y2, y3};
    g.fillPolygon(xPoly, yPoly, 3);
  }


  /**
   * @summary Draw a arrow on a non-rotated axis
   */
  public void drawArrow2(Graphics2D g, int x, int y) {
    // With arrowSize 5 and vertex (100, 50), the points are (92, 60), (100, 40), (108, 60) and
    // (100, 50).
    int point = 8;
    // points of the arrow
    int x1 = x - point;
    int y1 = y + 2 * arrowSize;
    int x2 = x;
    int y2 = y - 2 * arrowSize;
    int x3 = x + point;
    int y3 = y + 2 * arrowSize;
    int x4 = x;
    int y4 = y;

    int[] xPoly = {x1, x2, x3, x4};
    int[] yPoly = {y1, y2, y3, y4};

    g.fillPolygon(xPoly, yPoly, 4);
  }


  /**
   * @summary Draw a arrow on a non-rotated axis
   */
  public void drawArrow1(Graphics2D g, int x, int y) {
    int x1 = x - arrowSize;
    int x2 = x + arrowSize;
    int x3 = x;
    int y1 = y;
    int y2 = y;
    int y3 = y - 22;
    int[] xPoly = {x1, x2, x3};
    int[] yPoly = {y1, y2, y3};
    g.fillPolygon(xPoly, yPoly, 3);
  }


  /**
   * @summary Draw a arrow on a non-rotated axis
   */
  public void drawArrow4(Graphics2D g, int x, int y) {
    int x1 = x - arrowSize;
    int x2 = x + arrowSize;
    int x3 = x;
    int y1 = y;
    int y2 = y;
    int y3 = y - 22;
    int[] xPoly = {x1, x2, x3};
    int[] yPoly = {y1, y2, y3};
    g.drawPolygon(xPoly, yPoly, 3);
  }
}
