/*
 * Models a straight line segment as an editable figure, with two endpoints in the parent's
 * coordinates, a width and a style. setCoordinates and setLineWidth recompute the component bounds
 * around both endpoints and then rebuild a hit polygon, which contains tests in component-local
 * coordinates. For editing, inBlackBlock and paintExterior work with 5x5 corner handles selected
 * by bit flags, and getEditorCursor maps a handle code to a cursor. paintFigure and getLogBounds
 * share the left/top/right/bottom fields: the Rectangle form of checkCoordinate fills them from a
 * rectangle and mode, then the int form snaps near-straight spans.
 */
package guitools.toolkit;

import guitools.Painter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class EditableLine extends EditableFigure {

  /**
   * Handle-flag values returned by getEdCtrls, chosen by whether the line is negatively sloped.
   */
  public static final int POSITIVESLOPE = 292;
  public static final int NEGATIVESLOPE = 385;
  /**
   * Orientation codes returned by getSlope.
   */
  public static final int RIGHTOBLIQUE = 0;
  public static final int HORIZONTAL = 1;
  public static final int LEFTOBLIQUE = 2;
  public static final int VERTICAL = 3;

  /**
   * Passed unchanged to Painter.drawLine; changing it leaves the bounds and hit polygon alone.
   */
  int lineStyle;
  int lineWidth;
  /**
   * Endpoints in the parent's coordinate space; paintShape subtracts the component location to
   * draw them locally.
   */
  int x1;
  int y1;
  int x2;
  int y2;
  /**
   * Scratch endpoints written by both checkCoordinate overloads and read right after by
   * paintFigure and getLogBounds, so each call sequence overwrites the previous result.
   */
  int left;
  int top;
  int right;
  int bottom;

  /**
   * HotSpot Polygon, used for fast HitTest
   */
  private Polygon hitPolygon;

  /**
   * Creates new EditableLine
   */
  public EditableLine()  {
    eraser = false;
  }

  public boolean isHorizntal() {
    return (y1 == y2);
  }

  public boolean isVertical(){
    return (x1 == x2);
  }

  /**
   * Screen y grows downward, so this is the case where the line rises toward the right; horizontal
   * and vertical lines satisfy neither slope test.
   */
  public boolean isPositiveSlope() {
    return ((x1 > x2 && y1 < y2) || (x1 < x2 && y1 > y2));
  }

  public boolean isNegativeSlope() {
   return ((x1 > x2 && y1 > y2) || (x1 < x2 && y1 < y2));
  }

  public Point getPoint1() {
   return new Point(x1, y1);
  }

  public Point getPoint2() {
   return new Point(x2, y2);
  }

  //创建用于Hit Test的多边形
  void buildHitPolygon() {
    // The product is positive when both differences share a sign, meaning the segment runs from
    // top-left to bottom-right of the bounds; zero means horizontal or vertical. The hit band is
    // at least 5 pixels thick even for thin lines.
    int slope = (y1 - y2) * (x1 - x2);
    int lw = Math.max(5, lineWidth);
    Rectangle r = getBounds();
    hitPolygon = new Polygon();
    if(slope > 0){ //Positive Slope
      // Band from the top-left corner to the bottom-right corner, lw/2 thick at each end; lw 5 and
      // bounds 100x50 give (2,0),(0,0),(0,2),(97,49),(99,49),(99,47).
      hitPolygon.addPoint(lw / 2, 0);
      hitPolygon.addPoint(0, 0);
      hitPolygon.addPoint(0, lw / 2);
      hitPolygon.addPoint(r.width - lw / 2 - 1, r.height - 1);
      hitPolygon.addPoint(r.width - 1, r.height - 1);
      hitPolygon.addPoint(r.width - 1, r.height - lw / 2 - 1);
    }
    else if(slope < 0){ //Negative Slope
      // Mirror image: band from the bottom-left corner to the top-right corner.
      hitPolygon.addPoint(0, r.height - lw / 2 - 1);
      hitPolygon.addPoint(0, r.height - 1);
      hitPolygon.addPoint(lw / 2, r.height - 1);
      hitPolygon.addPoint(r.width - 1, lw / 2);
      hitPolygon.addPoint(r.width - 1, 0);
      hitPolygon.addPoint(r.width - lw / 2 - 1, 0);
    }
    else if(x1 == x2){ //Vertical
      // Rectangle widened by tmpSize past each side and at least lw tall; with width 5 and lw 5,
      // tmpSize is 0.
      int tmpSize = Math.max(0, Math.abs((r.width -lw)/2));
      hitPolygon.addPoint(-tmpSize, 0);
      hitPolygon.addPoint(-tmpSize, Math.max(lw, r.height) - 1);
      hitPolygon.addPoint(r.width + tmpSize, Math.max(lw, r.height) - 1);
      hitPolygon.addPoint(r.width + tmpSize, 0);
    }
    else{ //Horizontal
      int tmpSize = Math.max(0, Math.abs((r.height -lw)/2));
      hitPolygon.addPoint(0, -tmpSize);
      hitPolygon.addPoint(0, r.height + tmpSize);
      hitPolygon.addPoint(Math.max(lw, r.width) - 1, r.height + tmpSize);
      hitPolygon.addPoint(Math.max(lw, r.width) - 1, -tmpSize);

    }
  }


   //自定义Hit Test
 public boolean contains(int x, int y){
   //Lazily creates Hit Polygon
   if(hitPolygon == null)
     buildHitPolygon();
   // Points are component-local, matching a polygon built from the bounds' width and height
   // starting at 0; an invisible line never reports a hit.
   if(isVisible() && hitPolygon != null)
     return hitPolygon.contains(x, y);
   return false;
 }

/************************************/
/* EditableLine's Public Member Funcs */
/************************************/
  public void setLineStyle(int s) {
    this.lineStyle = s;
  }

  public void setCoordinates(int x1, int y1, int x2, int y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;

    // Bounds and hit polygon are recomputed on every call, even if the points are unchanged.
    updateGeometry();
  }

  public Rectangle getCoordinates() {
    // Packs the raw endpoints into the rectangle's fields: x is x1, y is y1, width is x2, height
    // is y2.
    return new Rectangle(x1, y1, x2, y2);
  }

  public void setLineWidth(int ww) {

    // Zero, negative and unchanged widths are ignored, so geometry is rebuilt only on a real
    // change.
    if ((ww > 0) && (lineWidth != ww))  {
      lineWidth = ww;
      updateGeometry();
    }
  }

  //根据线段的首末两图点坐标值得到所画线段的斜率
  protected int getSlope(int x, int y, int x1, int y1) {
    //调整对应的横坐标和纵坐标
    int dx = (x1 > x) ? (x1 - x) : (x - x1);
    int dy = (y1 > y) ? (y1 - y) : (y - y1);
    // The parameters x1 and y1 shadow the endpoint fields. A span of at most twice the effective
    // width (minimum 5) counts as zero: with lineWidth 3, lw is 5 and dx 8 does not exceed 10, so
    // fixedX becomes x1 and VERTICAL is returned. Vertical wins when both spans are small.
    int lw = (lineWidth < 5) ? 5 : lineWidth;
    int fixedX = (dx > (lw << 1)) ? x : x1;
    int fixedY = (dy > (lw << 1)) ? y : y1;
    if (fixedX == x1){//vertical
      return VERTICAL;
    }
    if (fixedY == y1){//horizntal
      return HORIZONTAL;
    }
    // Both spans are significant here; endpoints moving the same way in x and y give RIGHTOBLIQUE,
    // opposite ways LEFTOBLIQUE.
    if (fixedX > x1) {
      return (fixedY > y1) ? RIGHTOBLIQUE : LEFTOBLIQUE;
    }
    else {
      return (fixedY > y1) ? LEFTOBLIQUE : RIGHTOBLIQUE;
    }
  }

  private void updateGeometry() {
    // Bounds must be set before buildHitPolygon, which reads getBounds to size the polygon.
    Rectangle newBounds = adjustBounds(x1, y1, x2, y2);

    setBounds(newBounds);

    buildHitPolygon();
  }

  public Rectangle adjustBounds(int x1, int y1, int x2, int y2) {
    // Spans both endpoints inclusively, so (10,20)-(60,20) gives x 10, y 20, width 51, height 1.
    Rectangle rectTmp = new Rectangle((x2 < x1) ? x2 : x1, (y2 < y1) ? y2 : y1,
                                      (x2 > x1) ? x2 - x1 + 1 : x1 - x2 + 1,
                                      (y2 > y1) ? y2 - y1 + 1 : y1 - y2 + 1);
    //限定最小的高和宽为LineWidth
    //while necessary
    if (lineWidth > 1)  {
      // A span thinner than lineWidth is widened to lineWidth around the line: with lineWidth 4
      // the height-1 example becomes y 18, height 4.
      if (Math.abs(x2 - x1) < lineWidth) {
        rectTmp.x -= lineWidth / 2;
        rectTmp.width = lineWidth;
      }
      if (Math.abs(y2 - y1) < lineWidth) {
        rectTmp.y -= lineWidth / 2;
        rectTmp.height = lineWidth;
      }
    }
    return rectTmp;
  }

  /************************************/
  /*重新设置Edit部件的尺寸*/
  /************************************/
  public void updateEditableBounds() {
    // Runs only when an editor component is attached; its bounds come from mapBoundsToBoard and
    // are padded to at least 5x5.
    if (editable != null) {
      Rectangle tmpBounds = mapBoundsToBoard();
      adjustEditableBounds(tmpBounds);
      editable.setBounds(tmpBounds); //重新设置边界
    }
  }

  public void adjustEditableBounds(Rectangle tmp) {
    // Grows a side shorter than 5 to 5 while keeping it centered: height 1 moves y up by 2.
    if (tmp.height < 5) {
      tmp.y -= (5 - tmp.height) / 2;
      tmp.height = 5;
    }
    if (tmp.width < 5) {
      tmp.x -= (5 - tmp.width) / 2;
      tmp.width = 5;
    }
  }

  //画Exterior 部分
  public void paintExterior(Graphics g, int w, int h, int flag) {
    // Handles are drawn only for an editable figure with an editor in status 1 or 3; status 3
    // draws them blue, otherwise black.
    if (!canBeEdited() || editable == null || (status != 1 && status != 3))
      return;
    //Draws Black Box
    //idx 1, surrounding box
    getSize();
    Point p = getLocation();
    p.x -= (isVertical()) ? 2 : 0;
    p.y -= (isHorizntal()) ? 2 : 0;
    //set Color to Black for selected Status
    //Blue for Editing
    Color boxColor = Color.black;
    boxColor = (status == 3) ? Color.blue: Color.black;

    g.setColor(boxColor);
    // Bit 1 puts handles at the top-left and bottom-right corners of the w by h area; otherwise
    // bit 4 puts them at top-right and bottom-left, so bit 1 takes precedence.
    if((flag & 0x1ff) != 0){
      if((flag & 1) != 0){
        g.fillRect(0, 0, 5, 5);
        g.fillRect(w-5,
                   h-5,
                   5, 5);
      }
      else if((flag & 4) != 0){
        g.fillRect(w - 5,
                   0,
                   5, 5);
        g.fillRect(0,
                   h - 5,
                   5, 5);
      }
    }
  }

  public int inBlackBlock(int x, int y, int flag) {
    Rectangle tmpRect = getBounds();
    // Bounds are padded to at least 5 each way before the right and bottom handle positions are
    // derived; x and y are compared as local coordinates.
    tmpRect.setBounds((tmpRect.width < 5) ? tmpRect.x - 2 : tmpRect.x,
               (tmpRect.height < 5) ? tmpRect.y - 2 : tmpRect.y,
               (tmpRect.width < 5) ? 5 : tmpRect.width,
               (tmpRect.height < 5) ? 5 : tmpRect.height);
    int width = tmpRect.width - 5;
    int height = tmpRect.height - 5;
    if ((flag & 0x1ff) != 0 ) {
      if ((flag & 1) != 0 &&
          x >= 0 &&
          x <= 5 &&
          y >= 0 &&
          y <= 5) {
        //鼠标点到Blackbox 上, 光标可以改变为拖动
        return 1;
      }
      if ((flag & 4) != 0 &&
          x >= width &&
          x <= width + 5 &&
          y >= 0 &&
          y <= 5) {
        //鼠标点到Blackbox 上, 光标可以改变为拖动
        return 4;
      }
      if ((flag & 0x20) != 0 &&
          x >= 0 &&
          x <= 5 &&
          y >= height && y <= height + 5) {
        //鼠标点到Blackbox 上, 光标可以改变为拖动
        return 32;
      }
      if ((flag & 0x80) != 0 &&
          x >= width &&
          x <= width + 5 &&
          y >= height &&
          y <= height + 5) {
        //鼠标点到Blackbox 上, 光标可以改变为拖动
        return 128;
      }
      // With bit 256 set, any point that hit no handle returns 256 whatever its position.
      if ((flag & 0x100) != 0) {
        //鼠标在边界上,中间除Blackbox之外的部分
        return 256;
      }
    }
    return 0;
  }

  /**
   * Corner handle codes get a crosshair, 256 a move cursor, anything else the default cursor.
   */
  public Cursor getEditorCursor(int where) {
    switch (where) {
    case 0: {
      return Cursor.getDefaultCursor();
    }
    case 1:
    case 32:
    case 4:
    case 128: {
      return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }
    case 256: {
      return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }
    default: {
      return Cursor.getDefaultCursor();
    }
    }
  }

  public void getRealBounds(Rectangle rect, int mode) {
      // Outside mode 12, a horizontal or vertical line's rectangle collapses to its middle row or
      // column: height 5 at y 10 becomes y 12, height 1.
      if (mode != 12) {
       if(isHorizntal()){
           rect.y += (rect.height / 2);
           rect.height = 1;
       }
       else if(isVertical()){
           rect.x += (rect.width / 2);
           rect.width = 1;
       }
    }
  }

  public void getLogBounds(Rectangle rect, int mode) {
    // After both passes the rectangle holds endpoints, not a size: x and y are the first point,
    // width and height the second.
    checkCoordinate(rect, mode);
    checkCoordinate(left, top, right, bottom, mode);
    rect.setBounds(left, top, right, bottom);
  }

  //所有由Line派生的对象全部不使用填充色
  public void paintFigure(Graphics g, Rectangle r, int mode) {
    // Same two-step endpoint derivation as getLogBounds, then a plain line between the results.
    checkCoordinate(r, mode);
    checkCoordinate(left, top, right, bottom, mode);
    g.drawLine(left, top, right, bottom);
  }

  protected void checkCoordinate(Rectangle r, int mode) {
    // Each mode turns the rectangle into two inclusive endpoints, right being x + width - 1 unless
    // width is 0. Modes 1 and 12 choose by the line's own orientation, the other listed modes fix
    // the direction, and any other mode leaves the fields unchanged.
    switch (mode) {
    case 1:
    case 12: {//与UserSpace下的坐标不同, 反序
      if (isHorizntal()) {
        left = r.x;
        top = r.y;
        right = left + r.width - ((r.width > 0) ? 1 : 0);
        bottom = top;
      }
      else if (isVertical()) {
        left = r.x;
        top = r.y;
        right = left;
        bottom = top + r.height - ((r.height > 0) ? 1 : 0);
      }
      //If slope is Positive
      else if (isPositiveSlope()) {
        // Rising line: from the bottom-left to the top-right corner.
        left = r.x;
        top = r.y + r.height - ((r.height > 0) ? 1 : 0);
        right = r.x + r.width - ((r.width > 0) ? 1 : 0);
        bottom = r.y;
      }
      else if (isNegativeSlope()) {
        left = r.x;
        top = r.y;
        right = r.x + r.width - ((r.width > 0) ? 1 : 0);
        bottom = r.y + r.height - ((r.height > 0) ? 1 : 0);
      }
      break;
    }
    //左上和右上选择块坐标调整, 同时在左上范围内的选择块
    case 2:
    case 9:
    case 10: {
      left = r.x;
      top = r.y;
      right = r.x + r.width - ((r.width > 0) ? 1 : 0);
      bottom = r.y + r.height - ((r.height > 0) ? 1 : 0);
      break;
    }
    //左下和右下选择块坐标调整
    case 4:
    case 7: {
      left = r.x;
      top = r.y + r.height - ((r.height > 0) ? 1 : 0);
      right = r.x + r.width - ((r.width > 0) ? 1 : 0);
      bottom = r.y;
      break;
    }
    }
  }

  //坐标修正(User Space)
  protected void checkCoordinate(int x1, int y1, int x2, int y2, int mode) {
    //如果线宽在x坐标值上分量大雨该分量, 根据不同的调整方式调整值
    if (((x2 > x1) ? (x2 - x1) : (x1 - x2)) <  ((lineWidth > 5) ? lineWidth : 5)) {
      // Called with the shared fields, so these parameters are copies written back at the end. A
      // span under max(lineWidth, 5) snaps one coordinate onto the other by mode: lineWidth 2,
      // mode 2, x 10 and 13 both become 13. The y test uses <=, so a span equal to the threshold
      // also snaps.
      if (mode == 4 || mode == 9 || mode == 10) {
        x2 = x1;
      }
      else if (mode == 2 || mode == 7) {
        x1 = x2;
      }
    }
    if (((y2 > y1) ? (y2 - y1) : (y1 - y2)) <=  ((lineWidth > 5) ? lineWidth : 5)) {
      if (mode == 2 || mode == 7) {
        y1 = y2;
      }
      else if (mode == 9 || mode == 10 || mode == 4) {
        y2 = y1;
      }
    }
    left = x1;
    top = y1;
    right = x2;
    bottom = y2;
  }

  public final void paintShape(Graphics g) {
    Point p = getLocation();
    // Endpoints are shifted into component-local coordinates; color, width and style go to
    // Painter.
    Painter.drawLine(g, x1 - p.x, y1 - p.y, x2 - p.x, y2 - p.y, getForeground(), lineWidth, lineStyle);
  }



  /**
   * Line doesn't have an interior fill color, so nothing is painted here.
   * @param g Graphics
   */
  public final void paintInterior(Graphics g) {}

  public int getEdCtrls() {
    // Horizontal and vertical lines, which match neither slope, get POSITIVESLOPE.
    return (isNegativeSlope()) ? NEGATIVESLOPE : POSITIVESLOPE;
  }

}
