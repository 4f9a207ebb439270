/*
 * Holds the cell layout of a table in three parallel arrays of the same shape: column spans,
 * properties and contained objects. Callers address a cell as (x, y) = (column, row), while
 * storage is [row][column]. Cell tables and vectors are created only when first written.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The cells of a table as a grid of rows and columns: for each cell the number of columns it
 * spans, its properties and the objects in it; rowMap maps each table section to its row.
 * The arrays are indexed [row][column]; the row count follows the arrays when rows are added or
 * dropped.
 */
public class TableCellInfo {

	public int[][] cellMap;
	public Vector[][] childrenMap;
	public Hashtable[][] cellProperties;
	public Hashtable rowMap = new Hashtable();

	private int clmNum;

	/**
	 * Arguments come columns first while the arrays are built rows first; e.g. new
	 * TableCellInfo(3, 2) gives two rows of three cells each.
	 */
	public TableCellInfo(int clmNum, int rowNum) {
		this.clmNum = clmNum;
		cellMap = new int[rowNum][clmNum];
		childrenMap = new Vector[rowNum][clmNum];
		cellProperties = new Hashtable[rowNum][clmNum];
	}

	/**
	 * Whether the table section has a row here.
	 */
	public boolean containRow(Object row) {
		return rowMap.containsKey(row);
	}

	/**
	 * The column count is fixed here, while the row count is read from cellMap.
	 */
	public int getClmNum() {
		return clmNum;
	}

	public int getRowNum() {
		return cellMap.length;
	}

	/**
	 * The number of columns the cell at column x, row y spans.
	 */
	public int getCellClmNum(int x, int y) {
		// A span that was never set reads 0. An x or y outside the grid throws
		// ArrayIndexOutOfBoundsException.
		return cellMap[y][x];
	}

	public void setCellClmNum(int x, int y, int num) {
		cellMap[y][x] = num;
	}

	/**
	 * The properties of the cell, or null when it has none.
	 */
	public Hashtable getCellProperties(int x, int y) {
		return cellProperties[y][x];
	}

	public void setCellProperty(int x, int y, Object key, Object value) {
		// The cell's table is created on the first write, so cells never written keep returning
		// null from getCellProperties.
		if (cellProperties[y][x] == null)
			cellProperties[y][x] = new Hashtable();
		cellProperties[y][x].put(key, value);
	}

	/**
	 * The objects in the cell, or null when it holds none.
	 */
	public Vector getObjsInCell(int x, int y) {
		return childrenMap[y][x];
	}

	public void addChildInCell(int x, int y, Object child) {
		// The cell's vector is created on the first add; later objects are appended in the order
		// they are added.
		if (childrenMap[y][x] == null)
			childrenMap[y][x] = new Vector();
		childrenMap[y][x].addElement(child);
	}
}
