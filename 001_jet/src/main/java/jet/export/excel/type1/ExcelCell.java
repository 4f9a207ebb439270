/*
 * Records one placement on a sheet grid: row, column, row and column spans, and the placed object.
 * The short constructor sets both spans to 1.
 */
package jet.export.excel.type1;

public class ExcelCell implements Comparable {
	
	public static final int CELL  = 0;
	public static final int IMAGE = 1;
	public static final int CHART = 1;
	public static final int SHAPE = 2;
	
	public int row;
	public int col;
	public int rowSpan;
	public int colSpan;
	public Object object;
	
	public ExcelCell(int row, int col, Object obj){
		this.row  = row;
		this.col  = col;
		object = obj;
		rowSpan = 1;
		colSpan = 1;
	}
	
	public ExcelCell(int row, int col, int rowSpan, int colSpan, Object obj){
		this.row  = row;
		this.col  = col;
		this.object = obj;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

	public int compareTo(Object o){
		// Orders this cell before any ExcelImageCell and treats every other object as equal, so
		// sorting only moves cells relative to image cells.
		if (o instanceof ExcelImageCell){
			return -1;
		}else{
			return 0;
		}
	}
}
