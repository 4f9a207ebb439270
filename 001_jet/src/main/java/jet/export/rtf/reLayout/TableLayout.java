/*
 * Converts a DSTableObject into a TableInfo by turning each row's cells, and the exportable
 * content inside them, into ObjectRect entries passed to the inherited add. getTableInfo resets
 * the base state with init, lays out every DSTableRow child in order, calls layout, and then
 * builds the TableInfo from getRows, compacting row indexes when hasBlankRow returns true. Cell
 * rectangles use absolute coordinates, made of the row origin plus the cell offset. Content
 * rectangles add the child's own offset to that, and are then snapped to the cell or shifted back
 * inside it.
 */
package jet.export.rtf.reLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class TableLayout extends BaseLayout {

  /**
   * detect the table structure from <code>DSTableObject</code>
   * @param table DSTableObject
   * @return TableInfo
   */
  public TableInfo getTableInfo(DSTableObject table) {
	init();
	TableInfo ret = new TableInfo();
	// Only DSTableRow children are kept, so the cast in the loop cannot fail on other child types.
	List ch = filterRows(table.getChildren());
	for (int i = 0; i < ch.size(); i++) {
	  layoutRow( (DSTableRow) ch.get(i));
	}
	layout();

	ret.setRows(getRows(), hasBlankRow());
	return ret;
  }

  /**
   * Cell positions are offsets from the row, so a row at x 500 with a cell at x 1200 gives cLeft
   * 1700. Each cell's rectangle is added first, followed by that cell's content rectangles.
   */
  private void layoutRow(DSTableRow dsRow) {
	TableRowInfo rowDef = getRowInfo(dsRow);

	List children = dsRow.getChildren();
	int start_x = dsRow.getX();
	int start_y = dsRow.getY();

	for (int i = 0, n = children.size() - 1; i <= n; i++) { //loop the cells for a sigle row
	  DSTableCell cell = (DSTableCell) children.get(i);
	  boolean isExported = isExport(cell);
	  int cLeft = start_x + cell.getX();
	  int cTop = start_y + cell.getY();
	  TableCellInfo cellInfo = getCellInfo(cell);

	  ObjectRect cellRect = new ObjectRect();
	  cellRect.x = cLeft;
	  cellRect.y = cTop;
	  cellRect.w = cell.getWidth();
	  cellRect.h = cell.getHeight();
	  cellRect.cellInfo = cellInfo;
	  cellRect.rowInfo = rowDef;
	  // Every cell gets a rectangle, even one that isExport rejects; only its content is skipped.
	  add(cellRect);

	  if (isExported) {
		handleCell(cellRect, cell, cLeft, cTop);
	  }
	}
  }

  /**
   * Adds one ObjectRect for each exportable child of the cell, skipping paragraphs that have no
   * children. Each one shares the cell's cellInfo and rowInfo, and cLeft and cTop are the cell's
   * absolute origin.
   */
  protected void handleCell(ObjectRect cellRect, DSTableCell cell, int cLeft, int cTop) {
	List cc = cell.getChildren();
	boolean isSingleChild = false;
	for (int j = 0; j < cc.size(); j++) {
	  JRObjectResult jc = (JRObjectResult) cc.get(j);
	  boolean export = isExport(jc);
	  if (!export) { //not needed export
		continue;
	  }

	  boolean isPara = false;
	  if (jc instanceof DSParagraph) {
		DSParagraph dsp = (DSParagraph) jc;
		if (dsp.getChildren().size() == 0) { //exclude the empty paragraph
		  continue;
		}
		isPara = true;
	  }

	  JRVisiableResult jvr = (JRVisiableResult) jc;

	  ObjectRect jcRect = new ObjectRect();
	  int w = jvr.getWidth();
	  int h = jvr.getHeight();
	  int x = jvr.getX();
	  int y = jvr.getY();

	  int xx = x + cLeft;
	  int yy = y + cTop;

	  // Example: in a 2000-wide cell, a paragraph at x 0 with width 0 is widened to 2000. One at y
	  // 0 that is 600 high in a 400-high cell is cut to 400.
	  if (isPara) { //add the courtesy for some report desgin in which the x,y/w,h of JetParagraph is 0
		if (x == 0 && w < cellRect.w) {
		  w = cellRect.w;
		}
		if (y == 0 && h > cellRect.h) {
		  h = cellRect.h;
		}
	  }

	  // The y position is not compared. Example: for a 2000x400 cell at x 1000, a 1950x380 child
	  // at absolute x 1040 is within 80 on every check, so it takes the cell's exact rectangle.
	  if (withinTolerance(w, cellRect.w) && withinTolerance(h, cellRect.h) && withinTolerance(xx, cellRect.x)) {
		isSingleChild = true;
	  }

	  if (isSingleChild) { //the single component in one cell of table
		jcRect.x = cellRect.x;
		jcRect.y = cellRect.y;
		jcRect.w = cellRect.w;
		jcRect.h = cellRect.h;
		// The flag is reset so the next child of the same cell is tested on its own.
		isSingleChild = false;
	  }
	  else {
		// A child with a negative offset is moved to the cell's left edge only if it fits in the
		// cell's width; a wider child keeps its position.
		if (x < 0) {
		  if (w <= cellRect.w) {
			xx = cLeft;
		  }
		}
		else if (x != 0) {
		  // The child is shifted left by the amount its right edge passes the cell's right edge.
		  // Example: for a cell at x 1000 with width 2000 (right edge 3000), xx 2500 with w 800
		  // gives dt 300, so xx becomes 2200.
		  int dt = xx + w - cellRect.x - cellRect.w;
		  if (dt > 0) {
			xx -= dt;
		  }
		}

		if (y < 0) {
		  if (h <= cellRect.h) {
			yy = cTop;
		  }
		}
		else if (y != 0) {
		  // This is the same overflow shift as for x, applied to the bottom edge of the cell.
		  int dt = yy + h - cellRect.y - cellRect.h;
		  if (dt > 0) {
			yy -= dt;
		  }
		}

		jcRect.x = xx;
		jcRect.y = yy;
		jcRect.w = w;
		jcRect.h = h;
	  }

	  jcRect.cellInfo = cellRect.cellInfo;
	  jcRect.rowInfo = cellRect.rowInfo;

	  jcRect.object = jvr;
	  add(jcRect);

	}
  }

  /**
   * The tolerance is inclusive: a difference of exactly 80 still counts as a match.
   */
  private boolean withinTolerance(int a, int b) {
	return Math.abs(a - b) <= 80;
  }

  /**
   * collect the DSTableRow children
   * @param ch Vector
   * @return List
   */
  private List filterRows(Vector ch) {
	List filter = new ArrayList(ch.size());
	for (int i = 0; i < ch.size(); i++) {
	  JRObjectResult oo = (JRObjectResult) ch.get(i);
	  if (oo instanceof DSTableRow) {
		filter.add(oo);
	  }
	}
	return filter;
  }
}
