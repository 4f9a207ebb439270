/*
 * Holds one column width, starting at Tabular.DefaultGridCellWidth unless a width is given.
 */
package jet.reportLogic.objectLogic.tabularLogic;

public class GridColumn
{
	private int DefaultGridCellWidth = 0;

	public GridColumn() {
		this.DefaultGridCellWidth = Tabular.DefaultGridCellWidth;
	}

	public GridColumn(int width) {
		this.DefaultGridCellWidth = width;
	}

	public int getWidth() {
		return this.DefaultGridCellWidth;
	}

	public void setWidth(int width) {
		this.DefaultGridCellWidth = width;
	}
}
