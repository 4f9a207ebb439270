/*
 * Holds a component's top, left, width, height and stacking index as plain integers with getters
 * and setters. Nothing here checks or converts the values.
 */
package jet.web.dhtml;

class ComponentPosition {
  int top;
  int left;
  int width;
  int height;
  int zIndex;
  public int getTop() {
    return top;
  }
  public void setTop(int top) {
    this.top = top;
  }
  public int getLeft() {
    return left;
  }
  public void setLeft(int left) {
    this.left = left;
  }
  public int getWidth() {
    return width;
  }
  public void setWidth(int width) {
    this.width = width;
  }
  public int getHeight() {
    return height;
  }
  public void setHeight(int height) {
    this.height = height;
  }
  public int getZindex() {
    return zIndex;
  }
  public void setZindex(int index) {
    zIndex = index;
  }
}
