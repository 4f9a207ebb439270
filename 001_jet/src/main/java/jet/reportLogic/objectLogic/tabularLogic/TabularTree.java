/*
 * Groups tabular cell addresses into rows, each an IntVector kept in insertion order. It can
 * report whether an address appears in any row, or return all rows joined into one flat vector.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

import jet.util.IntVector;

public class TabularTree
{
	private ArrayList rows = null;

	public TabularTree() {
		this.rows = new ArrayList();
	}

	public boolean contain(int address) {
		for (int i = 0; i < this.rows.size(); i++) {
			IntVector row;
			if ((row = (IntVector)this.rows.get(i)).contains(address))
				return true;
		}
		return false;
	}

	/**
	 * Builds a new vector by appending each row in row order.
	 */
	public IntVector getFlowTabularCell() {
		IntVector cells = new IntVector();

		for (int i = 0; i < this.rows.size(); i++) {
			IntVector row;
			cells.addElements(row = (IntVector)this.rows.get(i), false);
		}
		return cells;
	}

	public IntVector getRow(int index)
	{
		return (IntVector)this.rows.get(index);
	}

	public int getRowSize()
	{
		return this.rows.size();
	}

	public void addTabularCells(IntVector cells) {
		this.rows.add(cells);
	}

	/**
	 * Returns the live list, so changes made through it alter the tree.
	 */
	public ArrayList getArrayList()
	{
		return this.rows;
	}
}
