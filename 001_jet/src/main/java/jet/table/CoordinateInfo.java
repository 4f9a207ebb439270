/*
 * Mutable holder of eight int values: position (x, y), width and height, column and row span, and
 * grid position (gridX, gridY).
 */
package jet.table;

class CoordinateInfo {
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	/**
	 * Every field starts at zero, and each setter stores its value as given. No setter checks
	 * ranges or links one field to another, so a span stays 0 until a caller sets it.
	 */
	private int colSpan = 0;
	private int rowSpan = 0;
	private int gridX = 0;
	private int gridY = 0;

  public int getHeight() {
    return height;
  }
  public void setHeight(int height) {
    this.height = height;
  }
  public int getWidth() {
    return width;
  }
  public void setWidth(int width) {
    this.width = width;
  }
  public int getX() {
    return x;
  }
  public void setX(int x) {
    this.x = x;
  }
  public int getY() {
    return y;
  }
  public void setY(int y) {
    this.y = y;
  }

  public int getColSpan() {
    return colSpan;
  }

  public void setColSpan(int i) {
    colSpan = i;
  }

  public int getRowSpan() {
    return rowSpan;
  }

  public void setRowSpan(int i) {
    rowSpan = i;
  }

  public int getGridX() {
    return gridX;
  }
  public void setGridX(int gridX) {
    this.gridX = gridX;
  }
  public int getGridY() {
    return gridY;
  }
  public void setGridY(int gridY) {
    this.gridY = gridY;
  }

}
