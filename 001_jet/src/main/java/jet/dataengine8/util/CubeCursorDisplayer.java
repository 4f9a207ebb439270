/*
 * Renders an OLAP cube cursor as a two-dimensional grid of header and measure text and hands it to
 * TwoDimObjectArrayDisplayer for output. layout splits the first two ordinate edges into row and
 * column dimension cursors plus the measure cursor. fillRows then walks the row dimensions depth
 * first and calls fillColumns for each leaf and subtotal, which walks the column dimensions and
 * appends every measure value into a cell. The grid and the header flag are static fields shared
 * by these methods, so layouts are synchronized on the class and the fill methods only work inside
 * one.
 */
package jet.dataengine8.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine8.olap.cursor.MeasureCursorImpl;

public class CubeCursorDisplayer {
	/**
	 * First index runs over row-header levels, then column positions; second index over
	 * column-header levels, then row positions. Built fresh by each layout and dropped at its end.
	 */
	private static Object[][] table;
	// column headers are written only during the first column pass
	private static boolean writeColumnHeaders = true;
	
	/**
	 * Default 500 by 500 grid; a cube needing more header levels plus positions in either index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public synchronized static void layout(CubeCursor c,String uri) throws DSException{
		layout(c,uri,500,500);
	}
	/**
	 * Lays out the cube cursor into a table of the given size.
	 * 
	 * @param c
	 * @param uri
	 * @param w
	 * @param h
	 * @throws DSException
	 */
	
	public synchronized static void layout(CubeCursor c,String uri,int w,int h) throws DSException{
		// Reset so the first column pass of this layout writes headers again, whatever a previous
		// call left.
		writeColumnHeaders = true;
		
		table = new Object[w][h];
		
		for (int i = 0, len = table.length; i < len; i++){
			// Empty strings rather than nulls, since the fill methods append to cells through
			// toString().
			Arrays.fill(table[i],"");
		}
		
		List oeCursors = c.getOrdinateEdge();		
		//========================================
		//row
		DimensionCursor[] rowCursors = null;
		
		//column
		DimensionCursor[] columnCursors = null;
		
		//measure
		DimensionCursor mc = null;
		
		DimensionCursor dc = null;
		
		List dcs = null;
		
		List rdcs = null;
		
		 
		int oesize = oeCursors.size();
		
		rowCursors = new DimensionCursor[0];
		columnCursors = new DimensionCursor[0];
		
		// Only edges 0 and 1 are read; a measure cursor on either is pulled out as mc, the last
		// one found winning, and the rest become row or column cursors.
		for( int i = 0; i < oesize; i++){
			
			
			if (i == 0 ){
				//row
				dcs = ((EdgeCursor)oeCursors.get(i)).getDimensionCursor();

				rdcs = new ArrayList();
				
				//filter the measure cursor
				for(int j = 0, jsize = dcs.size(); j < jsize; j++){
					dc = (DimensionCursor)dcs.get(j);
					if (dc instanceof MeasureCursorImpl){
						mc = dc;
					} else {
					
						rdcs.add(dc);
					}
				}
				
				rowCursors = new DimensionCursor[rdcs.size()];
				
				rdcs.toArray(rowCursors);
				
			} else if (i == 1){
				//column
				dcs = ((EdgeCursor)oeCursors.get(i)).getDimensionCursor();
				rdcs = new ArrayList();
				
				for(int j = 0, jsize = dcs.size(); j < jsize; j++){
					dc = (DimensionCursor)dcs.get(j);
					if (dc instanceof MeasureCursorImpl){
						mc = dc;
					} else {
					
						rdcs.add(dc);
					}
				}
				
				columnCursors = new DimensionCursor[rdcs.size()];
				
				rdcs.toArray(columnCursors);
			}
		}
		
		
		// counter[0] is the current first index and counter[1] the current second index, advanced
		// by both fill methods.
		int [] counter = new int[2];
		
		//fill rows

		fillRows(c,rowCursors, columnCursors,mc,counter);
		
		// Output errors are printed and swallowed, so the grid is still cleared and the cursors
		// rewound.
		try {
			TwoDimObjectArrayDisplayer.layoutDbBuffer(table, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		table = null;
		
		// Rewinds all cursors so the caller gets them back before their first position.
		resetCursors(rowCursors,0);
		
		resetCursors(columnCursors,0);
		
		mc.beforeFirst();
	}
	/**
	 * 
	 * @param c
	 * @param rowCursors
	 * @param columnCursors
	 * @param mc
	 * @param counter row[0] and column[1] index of table
	 * @throws DSException
	 */
	private static void fillRows(CubeCursor c, DimensionCursor[] rowCursors, 
			DimensionCursor[] columnCursors, DimensionCursor mc, int[] counter) throws DSException {

		int deepLevel = 0;
		
		int depth = rowCursors.length;
		
		int deep = 0;
		
		// Reserves second indices for the column-header levels; e.g. two column dimensions give 1,
		// so headers sit at 0 and 1 and the first row line, written after the increment, at 2.
		counter[1] = Math.max(columnCursors.length - 1, 0);
		
		//fill column caption
		mc.beforeFirst();
		// Corner cell table[0][0] gets every measure caption, one per <br>-separated line, with "-
		// -" for a null.
		while(mc.next()){
			Object o = mc.getObject(1);
			if (mc.wasNull()){
				table[deepLevel][deep] =  table[deepLevel][deep].toString() + "- -" + "<br>";
			}else{
				table[deepLevel][deep] = table[deepLevel][deep].toString() + o.toString() + "<br>";
			}
		}
		
		mc.first();
		
		// Without row dimensions the whole cube is one line at counter[1]+1, labelled "Total" at
		// first index 0.
		if (rowCursors.length < 1){
			
			//no row header
			
			table[0][counter[1] + 1] = "Total";

			counter[1] ++;
			
			fillColumns(c, columnCursors, mc, table, counter);
			
			return;
		}
		
		// Depth-first walk, deep being the current level: a cursor that moves either descends or,
		// at the last level, emits a detail line. An exhausted cursor steps up, calls toTotal on
		// itself, emits a subtotal line labelled "Total" for its levels and rewinds deeper levels.
		// With levels A and B: a/x, a/y, a/Total, b/x and so on; once level 0 is exhausted deep is
		// -1, every level reads "Total", and the walk ends.
		while(true){
		
			if (rowCursors[deep].next()){
				if (deep < depth - 1){
					deep++;
				} else {
					//last level
					counter[1] ++;
					
					for(int i = 0; i <= deep; i++){
						table[i][counter[1]] = rowCursors[i].getObject(1);
					}
					
					// Column positions start right after the row-header levels, because
					// fillColumns increments counter[0] before writing.
					counter[0] = rowCursors.length - 1;
					
					fillColumns(c, columnCursors, mc, table, counter);
				}
			}else {
				
				deep --;
				rowCursors[deep + 1].toTotal();
				
				//total
				counter[1] ++;

				for(int i = 0; i <= deep; i++){
					table[i][counter[1]] = rowCursors[i].getObject(1);
				}
				
				for(int i = deep + 1; i < depth; i++){
					table[i][counter[1]] = "Total";
				}
				
				counter[0] = rowCursors.length - 1;
				
				//need column cursor
				fillColumns(c, columnCursors, mc, table, counter);
				
				if (deep < 0){
					return;
				} 
				
				resetCursors(rowCursors, deep + 1);
				
			}
		
		}
	}
	
	/**
	 * 
	 * @param c
	 * @param columnCursors
	 * @param mc
	 * @param table
	 * @param counter row[0] and column[1] index of table
	 */
	private static void fillColumns(CubeCursor c, DimensionCursor[] columnCursors, DimensionCursor mc, Object[][] table, int [] counter) throws DSException {
		int deep = 0;
		
		int depth = columnCursors.length;
		
		// Starts from the first measure with all column cursors rewound, since the previous line's
		// walk left them exhausted.
		mc.first();	
		
		//move to first position
		resetCursors(columnCursors,0);
		
		// Without column dimensions all measures go into one cell at first index counter[0]+1,
		// headed "Total" at second index 0; counter[0] is not advanced.
		if (columnCursors.length < 1){
			
			table[counter[0] + 1][0] = "Total";
			
			mc.beforeFirst();
			
			while(mc.next()){
				
				// Each value is read from the cube cursor c while mc steps through the measures,
				// one <br>-separated line per measure.
				Object o = c.getObject(1);
				
				table[counter[0] + 1][counter[1]] = table[counter[0] + 1][counter[1]].toString() + 
				(c.wasNull()?"- -":o.toString()) + "<br>";
			}
			mc.first();
			return;
		}
				
		// Same depth-first walk as fillRows, advancing counter[0] for each leaf and subtotal;
		// headers fill second indices 0..depth-1 only while writeColumnHeaders is true, so only
		// the first row line's walk writes them.
		while(true){
		
			if (columnCursors[deep].next()){
			
				if (deep < depth - 1){
			
					//has not arrived the leave
					deep++;
					//to the next level of column cursor
				} else {
				
					//in leave
					
					counter[0] ++;

					if (writeColumnHeaders){
						for(int i = 0; i <= deep; i++){
					
							table[counter[0]][i] = columnCursors[i].getObject(1);
					
						}
					}
					
					mc.beforeFirst();
					
					//write measure
					while(mc.next()){
						Object o = c.getObject(1);
						table[counter[0]][counter[1]] = table[counter[0]][counter[1]].toString() + 
						(c.wasNull()?"- -":o.toString()) + "<br>";
					}
					mc.first();
				}
			}else {
				
				deep--;
				
				columnCursors[deep + 1].toTotal();
				
				counter[0]++;

				if (writeColumnHeaders){
					for(int i = 0; i <= deep; i++){
						table[counter[0]][i] = columnCursors[i].getObject(1);
					}
					for(int i = deep + 1; i < depth; i++){
						table[counter[0]][i] = "Total";
					}
				}
					
				mc.beforeFirst();
				
				//write measure
				while(mc.next()){
					Object o = c.getObject(1);
					table[counter[0]][counter[1]] = table[counter[0]][counter[1]].toString() + 
					(c.wasNull()?"- -":o.toString()) + "<br>";
				}
				mc.first();
				
				// The grand total ends the walk; after the first complete walk headers stay off
				// until the next layout.
				if (deep < 0){
					if (writeColumnHeaders){
						writeColumnHeaders = false;
					}
					return;
				} 
				
				resetCursors(columnCursors, deep + 1);
				
			}
		
		}
	}
    
    /**
     * Moves the cursors from the given index on before their first position.
     * 
     * @param dcs
     * @param begin
     * @throws DSException
     */
    static void resetCursors(DimensionCursor[] dcs, int begin) throws DSException{
		// Calls beforeFirst on dcs[begin..]; begin at or past the length does nothing.
		int len = dcs.length;
		for(int i = begin; i < len; i++){
			dcs[i].beforeFirst();
		}
	}
}
