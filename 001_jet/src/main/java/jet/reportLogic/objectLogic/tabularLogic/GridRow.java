/*
 * Holds one row height, starting at Tabular.DefaultGridCellHeigth unless a height is given.
 */
package jet.reportLogic.objectLogic.tabularLogic;

public class GridRow
{
	private int DefaultGridCellHeigth = 0;

	public GridRow() {
		this.DefaultGridCellHeigth = Tabular.DefaultGridCellHeigth;
	}

	public GridRow(int height) {
		this.DefaultGridCellHeigth = height;
	}

	public int getHeight() {
		return this.DefaultGridCellHeigth;
	}

	public void setHeight(int height) {
		this.DefaultGridCellHeigth = height;
	}
}
