/*
 * Computes the bounding rectangle of a report shape whose top and bottom ends are attached to
 * sibling objects in its enclosing page or subreport. getShapeRegion climbs from the shape to the
 * nearest page or subreport and looks up the attached objects by index among that container's
 * children. It turns each attach point into a container-level coordinate with AbsolutePosition,
 * which sums the offsets from getRelativeX and getRelativeY. When an end has no attached object,
 * RelativePosition supplies the Y value from a child of a matching type or from the container
 * itself. The relative flag, set at construction, decides whether offset sums stop at the first
 * subreport or continue up to the page.
 */
package jet.export.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.Containable;

public class DSShapeRegion {
  /**
   * Values to pass as the constructor's relative argument.
   */
  public static boolean RelativePosition = true;
  public static boolean AbsolutePosition = false;
  /**
   * When true, position sums stop at the nearest page or subreport; when false they continue up to
   * the page, adding subreport offsets as well.
   */
  boolean relative = true;
  
  private DSShape shape;
  
  public DSShapeRegion(DSShape shape, boolean relative){
    this.shape = shape;
    this.relative = relative;
  }
  
  /**
   * Returns null when either attached object has Invisible set. Each end starts from the shape's
   * own attach offset and, if attached, adds the attached object's accumulated position; e.g.
   * TopAttachPosY 10 with StartYPos 30 on an object accumulated at y 200 gives 10 - 30 + 200 =
   * 180. Width and height are bottom minus top, so they are negative when the bottom point lies
   * above the top one.
   */
  public Rectangle getShapeRegion() {
    int topX = CCUtil.getIntPropertyByName(shape, "TopAttachPosX");
    int topY = CCUtil.getIntPropertyByName(shape, "TopAttachPosY");
    int bottomX = CCUtil.getIntPropertyByName(shape, "BottomAttachPosX");
    int bottomY = CCUtil.getIntPropertyByName(shape, "BottomAttachPosY");
    Containable container = shape.getParent();
    // The attach indexes refer to the child list of this page or subreport, so the walk must end
    // there before the lookups below.
    while(!(container instanceof DSPage) && !(container instanceof DSSubReport))
      container = ((JRObjectResult) container).getParent();
    Vector children = container.getChildren();
    JRVisiableResult topResult = null, bottomResult = null;
    int topIndex = shape.getTopAttachIndex();
    int bottomIndex = shape.getBottomAttachIndex();
    // An index of -1 means that end is not attached to any object.
    if (topIndex != -1)
      topResult = (JRVisiableResult) children.get(topIndex);
    if (bottomIndex != -1)
      bottomResult = (JRVisiableResult) children.get(bottomIndex);
    if (topResult != null) {
      if(CCUtil.getBooleanPropertyByName(topResult, "Invisible"))
        return null;
      Point pos = AbsolutePosition(topResult);
      int startYPos = topResult.getStartYPos();
      // Only a positive StartYPos is subtracted from the attach offset; zero or negative values
      // leave it unchanged.
      if (startYPos > 0)
        topY = topY - startYPos;
      topX += pos.x;
      topY += pos.y;
    }else if (container instanceof DSPage ||
      container instanceof DSSubReport) { //no top Attach
      // Without a top attachment, the top Y comes from a visible child matching the first pair of
      // type codes, or else from the container's own top.
      topY = RelativePosition(container, 514, 2563);
    }
    if (bottomResult != null) {
      if(CCUtil.getBooleanPropertyByName(bottomResult, "Invisible"))
        return null;
      Point pos = AbsolutePosition(bottomResult);
      int startYPos = bottomResult.getStartYPos();
      if (startYPos > 0)
        bottomY = bottomY - startYPos;
      bottomX += pos.x;
      bottomY += pos.y;
    }else if (container instanceof DSPage ||
              container instanceof DSSubReport) { //no bottom Attach
      // Same fallback for the bottom, using the second pair of codes, which makes RelativePosition
      // add the container height when no child matches.
      bottomY = RelativePosition(container, 517, 2564);
    }
    return new Rectangle(topX, topY, bottomX-topX, bottomY-topY);
  }
  
  /**
   * Sums up the position of the result through its parents.
   * @param result JRVisiableResult
   * @return Point
   */
  Point AbsolutePosition(JRVisiableResult result){
    // The starting object contributes its raw X but a Y already reduced by its parent's StartYPos;
    // each ancestor then contributes offsets reduced the same way on both axes.
    int x = result.getX();
    int y = getRelativeY(result);
    Containable parent = result.getParent() ;
    // In relative mode the loop stops at a page or subreport; in absolute mode only a page stops
    // it.
    while(relative ? !(parent instanceof DSPage) && !(parent instanceof DSSubReport) : !(parent instanceof DSPage)){
      result = (JRVisiableResult) parent;
      y += getRelativeY(result);
      x += getRelativeX(result);
      parent = result.getParent();
    }
    return new Point(x,y);
  }

  /**
   * Returns X minus the parent's StartXPos, or the plain X when the parent is a page; e.g. X 120
   * under a parent with StartXPos 20 gives 100.
   */
  int getRelativeX(JRVisiableResult result) {
    int objX = result.getX() ;
    int parentX = 0;
    Containable parent = result.getParent () ;
    if(parent instanceof DSPage)
      parentX = 0;
    else
      parentX = ((JRVisiableResult) parent).getStartXPos() ;
    return objX - parentX;
  }

  /**
   * Same rule on the Y axis, using the parent's StartYPos.
   */
  int getRelativeY(JRVisiableResult result) {
    int objY = result.getY() ;
    int parentY = 0;
    Containable parent = result.getParent() ;
    if(parent instanceof DSPage)
      parentY = 0;
    else
      parentY = ((JRVisiableResult) parent).getStartYPos() ;
    return objY - parentY;
  }
  
  //relative position
  int RelativePosition(Containable container, int typeBottom, int typeAbsoluteBottom){
    // Scans the children in list order and uses the first visible one whose type equals either
    // code. When typeBottom is 514 or 2563, that child is read as a section and its bottom edge,
    // relative Y plus height, is returned; otherwise its accumulated top Y is returned.
    Vector children = container.getChildren();
    JRObjectResult result;
    for(int i=0, size=children.size(); i<size; i++){
      result = (JRObjectResult) children.get(i);
      if(!CCUtil.getBooleanPropertyByName(result, "Invisible")){
        int type = result.getObjectType();
        if(type == typeBottom || type == typeAbsoluteBottom){
          if(typeBottom == 514 || typeBottom == 2563){
            return getRelativeY((DSSection) result) + ((DSSection) result).getHeight();
          }else
            return AbsolutePosition((JRVisiableResult) result).y;
        }
      }
    }
    // With no matching child, the container supplies the value: its top, or its bottom when
    // typeBottom is 517 or 2564, measured against its parent in relative mode or accumulated
    // upward otherwise.
    JRVisiableResult parent = (JRVisiableResult) container;
    if(relative){
      if(typeBottom == 517 || typeBottom == 2564)
        return parent.getHeight() + getRelativeY(parent);
      else
        return getRelativeY(parent);
    }else {
      Point pos = AbsolutePosition(parent);
      if(typeBottom == 517 || typeBottom == 2564)
        return parent.getHeight() + (int)pos.getY();
      else
        return (int)pos.getY();
    }
  }
}
