/*
 * Holds the fields shown in one crosstab data cell and lays them out as a grid filled row by row.
 * getCellInfo sizes each grid row and column from its largest field through maxHeight and
 * maxWidth, writes every field's size and padded position, and returns the overall size.
 * updateSize later reapplies shared sizes and shifts the stored positions by an offset.
 */
package jet.report;

import jet.JResource;

public class JetRptCrosstabCell extends JetRptCrosstabNode {
	@Override
	public String getInstancePrefix() {
		return "CTCell";
	}

	@Override
	public String getPrefix() {
		return JResource.getMessage("CTCell");
	}
	
	/**
	 * Example: five fields with columns 2 give rows 2 + 1 = 3, and field 4 sits at row 2, column
	 * 0; with no fields the result is only the padding, 2*padX by 2*padY.
	 */
	public CrosstabCellInfo getCellInfo(int padX, int padY, int columns, boolean vertical)
	{
		int childrens = items.size();
		int w = 0, h = 0;
		int left = padX, top = padY;
		int[] heights, widths;
		
		// A column count that is not positive or covers every field means one column when
		// vertical, otherwise one row holding all fields; the max with 1 keeps the divisor
		// non-zero when there are no fields.
		if (columns <= 0 || columns >= childrens) {
		    if (vertical) columns = 1;
		    else columns = Math.max(childrens, 1);
		}
		int rows = childrens / columns + (childrens % columns == 0?0:1);
		heights = new int[rows];
		widths = new int[columns];
		
		for (int j = 0; j < rows; j++) {
		    heights[j] = maxHeight(j, columns);
		    h += heights[j];
		}
		
		for (int i = 0; i < columns; i++) {
		    widths[i] = maxWidth(i, columns);
		    w += widths[i];
		}
		
		for (int j = 0; j < rows; j++) {
			left = padX;
			
		    for (int i = 0; i < columns; i++) {
		        int indx = j * columns + i;
		        
		        if (indx >= childrens) continue;
		            
		        JetRptField item = (JetRptField)items.elementAt(indx);
		        item.height.set(heights[j]);
		        item.width.set(widths[i]);
		        item.y.set(top);
		        item.x.set(left);
		        left += widths[i];
		    }
		    
		    top += heights[j];
		}
		
		// Padding counts on both sides, so the width is the sum of the column widths plus 2*padX.
		return new CrosstabCellInfo(w + 2*padX, h + 2*padY, widths, heights);
	}
	
	/**
	 * Adds left and top to each field's current x and y instead of replacing them, so it expects
	 * cell-relative positions such as those getCellInfo sets; calling it twice shifts twice. The
	 * grid shape comes from the array lengths.
	 */
	public void updateSize(int left, int top, int[] widths, int[] heights) {
	    int childrens = items.size();
	    int rows = heights.length, columns = widths.length;
	    
	    for (int j = 0; j < rows; j++) {
		    for (int i = 0; i < columns; i++) {
		        int indx = j * columns + i;
		        if (indx >= childrens) continue;
		            
		        JetRptField item = (JetRptField)items.elementAt(indx);
		        item.height.set(heights[j]);
		        item.width.set(widths[i]);
		        int x = item.x.get();
		        int y = item.y.get();
		        item.y.set(top + y);
		        item.x.set(left + x);
		    }
	    }
	}
	
	/**
	 * Widest field in grid column x, scanning indices x, x+columns, x+2*columns and so on; returns
	 * 0 for an empty column, and columns must be positive.
	 */
	int maxWidth(int x, int columns)
	{
	    int childrens = items.size();
	    int w = 0;
	    int rows = childrens / columns + (childrens % columns == 0?0:1);
	    
	    for (int j = 0; j < rows; j++) {
	        int i = j * columns + x;
	        
	        if (i < childrens) {
	            JetRptField child = (JetRptField)getChild(i);
		        int wc = child.width.get();

		        if (w < wc)
		            w = wc;
		    }
	    }
	    
	    return w;
	}
	
	/**
	 * Here x is a grid row: scans indices x*columns through x*columns+columns-1 and returns the
	 * tallest height, or 0 if none.
	 */
	int maxHeight(int x, int columns)
	{
	    int childrens = items.size();
	    int w = 0;
	    int rows = childrens / columns + (childrens % columns == 0?0:1);
	    
	    for (int i = 0; i < columns; i++) {
	        int j = x * columns + i;
	        
	        if (j < childrens) {
	            JetRptField child = (JetRptField)getChild(j);
		        int wc = child.height.get();

		        if (w < wc)
		            w = wc;
		    }
	    }
	    
	    return w;
	}
}
