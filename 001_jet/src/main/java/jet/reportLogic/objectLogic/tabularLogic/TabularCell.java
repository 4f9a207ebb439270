/*
 * A tabular cell is an address together with the set of grid positions it covers and a vector of
 * sons. Its bounds, membership test and row or column removal all read the x and y values of those
 * GridCell objects. The shift methods move every covered position by the same amount.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class TabularCell
{
	private int address = -1;
	/**
	 * A HashSet, so a cell equal to one already present is not added again, and iteration order is
	 * not fixed; getGridCellArray returns cells in that order.
	 */
	private HashSet gridCells = new HashSet();
	private Vector sons = new Vector();

	public TabularCell(int address)
	{
		this.address = address;
	}

	public TabularCell(int address, GridCell cell)
	{
		this.address = address;
		this.gridCells.add(cell);
	}

	public void setSons(Vector sons) {
		this.sons = sons;
	}

	public Vector getSons() {
		return this.sons; } 
	public void setAddress(int address) {
		this.address = address; } 
	public int getAddress() {
		return this.address;
	}
	public boolean addGridCell(GridCell cell) {
		return this.gridCells.add(cell);
	}

	public boolean removeGridCell(GridCell cell) {
		return this.gridCells.remove(cell);
	}

	/**
	 * Linear scan over an array copy; true as soon as any covered position matches both x and y.
	 */
	public boolean containGridCell(int x, int y) {
		GridCell[] cells = getGridCellArray();
		for (int i = 0; i < cells.length; i++)
			if ((cells[i].x == x) && 
				(cells[i].y == y))
				return true;
		return false;
	}

	/**
	 * Largest x in the set. An empty set returns Integer.MIN_VALUE here and Integer.MAX_VALUE from
	 * getMinX, so the minimum then exceeds the maximum; the y bounds behave the same way.
	 */
	protected int getMaxX()
	{
		int i = -2147483648;

		int j = 0;
		for (Iterator iterator = this.gridCells.iterator(); iterator.hasNext(); ){
			GridCell cell;
			if ((j = (cell = (GridCell)iterator.next()).x) > i)
				i = j;
		}
		return i;
	}

	protected int getMinX() {
		int i = 2147483647;

		int j = 0;
		for (Iterator iterator = this.gridCells.iterator(); iterator.hasNext(); ){
			GridCell cell;
			if ((j = (cell = (GridCell)iterator.next()).x) < i)
				i = j;
		}
		return i;
	}

	protected int getMaxY() {
		int i = -2147483648;

		int j = 0;
		for (Iterator iterator = this.gridCells.iterator(); iterator.hasNext(); ){
			GridCell cell;
			if ((j = (cell = (GridCell)iterator.next()).y) > i)
				i = j;
		}
		return i;
	}

	protected int getMinY() {
		int i = 2147483647;

		int j = 0;
		for (Iterator iterator = this.gridCells.iterator(); iterator.hasNext(); ){
			GridCell cell;
			if ((j = (cell = (GridCell)iterator.next()).y) < i)
				i = j;
		}
		return i;
	}

	/**
	 * Works on an array copy, so removing from the set inside the loop does not disturb any
	 * iterator over the set.
	 */
	protected void removeGridCellX(int x) {
		GridCell[] cells = getGridCellArray();
		for (int i = 0; i < cells.length; i++)
			if (cells[i].x == x)
				removeGridCell(cells[i]);
	}

	protected void removeGridCellY(int y) {
		GridCell[] cells = getGridCellArray();
		for (int i = 0; i < cells.length; i++)
			if (cells[i].y == y)
				removeGridCell(cells[i]);
	}

	public int getGridCellAmount() {
		return this.gridCells.size(); } 
	public GridCell[] getGridCellArray() {
		GridCell[] cells = new GridCell[this.gridCells.size()];
		int i = 0;
		for (Iterator iterator = this.gridCells.iterator(); iterator.hasNext(); )
			cells[(i++)] = ((GridCell)iterator.next());
		return cells;
	}

	/**
	 * Moves every covered position left by amount, changing the GridCell objects in place rather
	 * than replacing them.
	 */
	protected void decreaseAllGridOnX(int amount) {
		for (Iterator iterator = this.gridCells.iterator(); iterator.hasNext(); ) {
			GridCell cell;
			(cell = (GridCell)iterator.next()).x -= amount;
		}
	}

	protected void decreaseAllGridOnY(int amount) {
		for (Iterator iterator = this.gridCells.iterator(); iterator.hasNext(); ) {
			GridCell cell;
			(cell = (GridCell)iterator.next()).y -= amount;
		}
	}

	protected void increaseAllGridOnX(int amount) {
		for (Iterator iterator = this.gridCells.iterator(); iterator.hasNext(); ) {
			GridCell cell;
			(cell = (GridCell)iterator.next()).x += amount;
		}
	}

	protected void increaseAllGridOnY(int amount) {
		for (Iterator iterator = this.gridCells.iterator(); iterator.hasNext(); ) {
			GridCell cell;
			(cell = (GridCell)iterator.next()).y += amount;
		}
	}

	@Override
	public String toString() {
		// Prints the address directly followed by the set's own text form, with no separator.
		return this.address + this.gridCells.toString();
	}
}
