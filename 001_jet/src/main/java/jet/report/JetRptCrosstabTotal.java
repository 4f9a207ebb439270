/*
 * Holds crosstab total cells as a grid of xNum columns by yNum rows, stored row by row in the
 * inherited item list, so the child at row r, column c sits at r*xNum+c. getMaxWH has each cell
 * lay itself out through getCellInfo and, per grid row and column, keeps the info of the tallest
 * or widest cell. Those calls set positions on every cell's fields as a side effect.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;

public class JetRptCrosstabTotal extends JetRptCrosstabNode {

	public JetNumber colnum;
	public JetNumber rownum;

	public JetRptCrosstabTotal() {
	    super();
	    add();
	}

	@Override
	public String getInstancePrefix() {
		return "CTTotal";
	}

	@Override
	public String getPrefix() {
		return JResource.getMessage("CTTotal");
	}

	/**
	 * Example: with 3 columns and 2 rows, row 1, column 2 maps to index 5. A slot at or past the
	 * end of the list is appended rather than padded, and a position outside the grid returns null
	 * without adding.
	 */
	public JetObject add(JetObject item, int rownum, int colnum) 
	{
	    int columns = this.colnum.get();
	    int rows = this.rownum.get();

	    if (colnum < columns && rownum < rows) {
	        int indx = rownum * columns + colnum;
	        if (indx < items.size())
	            items.add(indx, item);
	        else items.addElement(item);
	        return item;
	    }
	    else return null;
	}

	/**
	 * Returns null when the position is outside the grid or its slot is not filled yet.
	 */
	public JetObject getChild(int rownum, int colnum) 
	{
	    int columns = this.colnum.get();
	    int rows = this.rownum.get();

	    if (colnum < columns && rownum < rows) {
	        int indx = rownum * columns + colnum;
	        if (indx < items.size())
	            return (JetObject)items.elementAt(indx);
	    }
    
        return null;
	}
	
	/**
	 * The result holds the per-column infos first and the per-row infos second.
	 */
	public Vector getMaxWH(int padX, int padY, int columns, boolean vertical)
	{
	    Vector vector = new Vector();
	    
	    int rows = rownum.get();
	    int cols = colnum.get();
	    CrosstabCellInfo[] rowinfos = new CrosstabCellInfo[rows];
	    CrosstabCellInfo[] columninfos = new CrosstabCellInfo[cols];
	    
	    for (int i = 0; i < rows; i++)
	        rowinfos[i] = maxRowInfo(i, padX, padY, columns, vertical);
	    for (int i = 0; i < cols; i++)
	        columninfos[i] = maxColumnInfo(i, padX, padY, columns, vertical);

	    vector.addElement(columninfos);
	    vector.addElement(rowinfos);
	    
	    return vector;
	}
	
	/**
	 * Returns null when x is outside the grid or every cell in the column has width 0; every cell
	 * in the column must be a JetRptCrosstabCell.
	 */
	CrosstabCellInfo maxColumnInfo(int x, int padX, int padY, int columns, boolean vertical)
	{
	    int cols = colnum.get();
	    int rows = rownum.get();
	    int maxWidth = 0;
	    CrosstabCellInfo info = null;
	    
	    if (x < cols) {
		    for (int j = 0; j < rows; j++) {
		        JetRptCrosstabCell cell = (JetRptCrosstabCell)getChild(j, x);
		        CrosstabCellInfo celli = cell.getCellInfo(padX, padY, columns, vertical);
		        if (maxWidth < celli.width){
		            maxWidth = celli.width;
		            info = celli;
		        }
		    }
	    }
	    
	    return info;
	}
	
	/**
	 * Row counterpart of maxColumnInfo, choosing by height instead of width.
	 */
	CrosstabCellInfo maxRowInfo(int x, int padX, int padY, int columns, boolean vertical)
	{
	    int cols = colnum.get();
	    int rows = rownum.get();
	    int maxHeight = 0;
	    CrosstabCellInfo info = null;
	    
	    if (x < rows) {
		    for (int j = 0; j < cols; j++) {
		        JetRptCrosstabCell cell = (JetRptCrosstabCell)getChild(x, j);
		        CrosstabCellInfo celli = cell.getCellInfo(padX, padY, columns, vertical);
		        if (maxHeight < celli.height) {
		            maxHeight = celli.height;
		            info = celli;
		        }
		    }
	    }
	    
	    return info;
	}
	
	/**
	 * yNum has index 0 and xNum index 1; this table overrides the inherited map.
	 */
	private static final HashMap indexMap = new HashMap(2);
	
    static {
		int indx = 0;
		indexMap.put("yNum", new Integer(indx++));
		indexMap.put("xNum", new Integer(indx++));
	}
    
    @Override
    public HashMap getIndecialMap() {
		return indexMap;
	}
	

    /**
     * Creates the grid-size properties; the constructor calls it before any method reads colnum or
     * rownum.
     */
    private void add() 
    {
    	colnum = new JetNumber(this, "xNum");
    	rownum = new JetNumber(this, "yNum");
    }
}
