/*
 * Holds a rectangular run of cells that share a name, starting as one cell and growing one cell at
 * a time along a single row or a single column.
 */
package jet.export.excel.chart;

/**行列区域 
 * 
 */
class RowColRange {
	/**
	 * 起始行号
	 */
	private int startRow;
	/**
	 * 起始列号
	 */
	private int startCol;
	/**
	 * 终止行号
	 */
	private int endRow;
	/**
	 * 终止列号
	 */
	private int endCol;
	
	/**区域的名字。名字相同（不区分大小写）的单元在纵或横向上才能结合成一个区域
	 */
	private String text;
		
	
	RowColRange(String text, int row, int col){
		this.startRow = row;
		this.endRow = this.startRow;
		this.startCol = col;
		this.endCol = this.startCol;
		this.text = text;
	}
	
	String getText(){
	    return text;
	}
	
	boolean extend(String text, int row, int col){
		if(isEmpty()) return false;
		if(!this.text.equalsIgnoreCase(text)) return false;
		
		// A match is case-insensitive, and the new cell must be directly right of or directly
		// below the end. For example, starting at (2,3), extend("a",2,4) widens the range to
		// column 4; a later extend("a",3,3) then fails.
		if((startRow == endRow) && (startRow == row)){//横向增长
			if((col - 1) == endCol){
				endCol = col;
				return true;
			}
		}else if((startCol == endCol) && (startCol == col)){//纵向增长
			if((row - 1) == endRow){
				endRow = row;
				return true;
			}			
		}
		
		return false;
	}
	
	boolean isEmpty(){
		return text == null? true : false;
	}
	
	int getStartRow(){
		return startRow;
	}
	
	int getStartCol(){
		return startCol;
	}
	
	int getEndRow(){
		return endRow;
	}
	
	int getEndCol(){
		return endCol;
	}
}
