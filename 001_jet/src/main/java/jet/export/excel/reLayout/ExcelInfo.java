package jet.export.excel.reLayout;

/**
 * Position of an exported object: sheet number, row and column index on that sheet, and current
 * row.
 */
public class ExcelInfo {
	//the sheet number
	private int curSheet;
	//the absRowIndex on sheet number
	private int objectRowIndex;
	//the column index of on sheet
	private int objectColIndex;
	//the current row
	private int currentRow;
	public int getCurSheet() {
		return curSheet;
	}
	public void setCurSheetNumber(int curSheet) {
		this.curSheet = curSheet;
	}
	public int getObjectRowIndex() {
		return objectRowIndex;
	}
	public void setOjectRowIndex(int rowIndex) {
		this.objectRowIndex = rowIndex;
	}

	public int getObjectColIndex() {
		return objectColIndex;
	}
	public void setObjectColIndex(int objectColIndex) {
		this.objectColIndex = objectColIndex;
	}
	public int getCurrentRow() {
		return currentRow;
	}
	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}
}
