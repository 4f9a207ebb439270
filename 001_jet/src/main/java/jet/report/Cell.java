/*
 * A plain holder whose constructor stores its five values as given, with no checks or copies.
 */
package jet.report;

/**
 * The place of one report object in the grid a section is cut into: x, y, width and height, and
 * the object.
 */
class Cell {

	int x;
	int y;
	int width;
	int height;
	JetRptObject object;

	Cell(int x, int y, int width, int height, JetRptObject object) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.object = object;
	}
}
