/*
 * Holds the runtime layout of a grid-based table. Tabular cells are kept by index, and each covers
 * one or more grid cells with integer x/y positions. The column-width and row-height lists turn
 * those positions into offsets and sizes. Merge and split reshape the cells; a split inserts a
 * column or row when a cell is only one unit wide or tall. For output, the table is cut into
 * consecutive slices stacked along Y when vReport is set, or along X when it is not. The slice
 * sizes are appended to dsTabularWidthList/dsTabularHeightList in slice order, and
 * processedMaxIndex marks the last slice finished. Methods without a slice index work on the next
 * slice, processedMaxIndex + 1.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 *
 * This class is services for <code>Tabular</code> for acessing the grid cells
 * associated with it.
 *
 */
public class RuntimeTabular{

    /**
     * Bounds for getRowIndex, getColumnIndex and isSpacing. They are set once by the constructor
     * and are separate from getRowNum/getColumnNum, which are derived from the grid cells.
     */
    private int columnCount = 1;
    private int rowCount = 1;

    /**
     * the key is tabular cell index, value is RuntimeTabularCell
     */
    private IntKeyHashtable tabularCells = new IntKeyHashtable();

    /**
     * column widths for this Tabular
     */
    private IntVector columnWidths = null;

    /**
     * row heights for this Tabular
     */
    private IntVector rowHeights = null;
    /**
     * initial column widths for this Tabular
     */
    private IntVector initColumnWidths = null;

    /**
     * initial row heights for this Tabular
     */
    private IntVector initRowHeights = null;

    private IntKeyHashtable allExceptDsRuntimeInfo = new IntKeyHashtable();
    
    /**
     * DefaultGridCellHeigth and DefaultGridCellWidth size a row or column inserted by split.
     * DefaultMinGridCellLength is the floor applied in changeTabularCellWidthHeight.
     */
    public int SHRINK_DEGREE = 1;
    public int DefaultGridCellHeigth = 3000;
    public int DefaultGridCellWidth = 3000;
    public int DefaultMinGridCellLength = 1000;
    /**
     * Selects the resize strategy in changeTabularCellWidthHeight: grow only the cell's last
     * column/row, or trade size with the next one.
     */
    public boolean IsAllColumnExpand = true;
    public boolean IsAllRowExpand = true;

    int address = -1;

    /**
     * Highest index handed out by generateCellIndex; it starts at -1, so the first index is 0.
     * remove never lowers it, which is why the index scans skip null slots up to this bound.
     */
    int maxCellIndex = -1;
    /**
     * Last slice already laid out, -1 before any. The getCurDsCell* overloads and the processed
     * totals count from it.
     */
    int processedMaxIndex = -1;
    /**
     * Maps cell index to a data-stream template; getCellIndex(DSTemplatible) reads it in reverse.
     */
    public IntKeyHashtable jetCells = new IntKeyHashtable();

    /**
     * Position i in these lists is slice i. dsTabular maps a slice index to a table from cell
     * index to int[]: [2] and [3] are summed as width and height, and [0] and [1] are tested
     * against zero.
     */
    public IntVector dsTabularHeightList = new IntVector();
    public IntVector dsTabularWidthList = new IntVector();
    public IntKeyHashtable dsTabular = new IntKeyHashtable();

    public IntVector pagebreakAtBegin = new IntVector();
    public IntVector pagebreakAtEnd = new IntVector();

    public IntVector curPagebreakAtBegin = null;
    public IntVector curPagebreakAtEnd = null;
    public Vector canCrossPage = new Vector();
    public Vector curCanCrossPage = null;
    
    /**
     * True: slices stack vertically, so Y values are shifted and clipped per slice. False: the
     * same is done along X.
     */
    public boolean vReport = true;
    /**
     * When set, getMaxRuntimeCellSpace gives a cell the remaining space in that direction instead
     * of its own grid size.
     */
    public boolean hAutoSize = false;
    public boolean vAutoSize = false;
    private int vSpacing = 0;
    private int hSpacing = 0;

    /**
     * Creates a new RuntimeTabular object.
     */
    public RuntimeTabular(int rowCount, int columnCount){
        // Stores the counts used as bounds and creates the four size lists; sizes come later
        // through the setters or split.
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        columnWidths = new IntVector(columnCount);
        rowHeights = new IntVector(rowCount);
        initColumnWidths = new IntVector(columnCount);
        initRowHeights = new IntVector(rowCount);

    }

    public void setAddress(int add){
        address = add;
    }


    /**
     * this method will return new cell index
     */
    public synchronized int generateCellIndex(){
        // Synchronized so callers on different threads never get the same index.
        maxCellIndex ++;
        return maxCellIndex;
    }

    /**
     * if success return true, else return false
     */
    public boolean addTabularCell( RuntimeTabularCell cell ){
        // A duplicate index is rejected and the cell already stored is kept.
        int i = cell.getCellIndex();
        if( tabularCells.containsKey( i ) ){
            return false;
        }

        tabularCells.put( i, cell );

        return true;
    }


    public RuntimeTabularCell getTabularCell( int i ){
        return ( RuntimeTabularCell )tabularCells.get( i );
    }

    public IntVector getTabularCells(){
        return tabularCells.keys();
    }

    public int getTabularCellAmount(){
        return getTabularCells().size();
    }

    /**
     * get column number of this Tabular
     *
     * @return the column number
     */
    public int getColumnNum(){
        // Derived from grid cells, not columnCount: grid cells reaching x = 3 give 4. Needs at
        // least one cell, because getMaxX reads element 0.
        return getMaxX( getTabularCells() ) + 1;
    }

    /**
     * get row number of this Tabular
     *
     * @return the row number
     */
    public int getRowNum(){
        return getMaxY( getTabularCells() ) + 1;
    }

    public int getMaxX(){
        return getMaxX( getTabularCells() );
    }

    public int getMaxY(){
        return getMaxY( getTabularCells() );
    }

    /**
     * Span in grid units. For example, a cell covering x 2..4 gives 4 - 2 + 1 = 3.
     */
    public int getGridWidth(int index){
        return getMaxX(index) - getMinX(index) + 1;
    }

    public int getGridHeight(int index){
        return getMaxY(index) - getMinY(index) + 1;
    }

    /**
     * Seeded from the first grid cell of the first listed cell, then every grid cell is scanned.
     * The list must be non-empty and every index in it must be present. The three methods below
     * follow the same pattern for max Y and min X/Y.
     */
    public int getMaxX(IntVector cellIndexes){
        RuntimeGridCell[] gridCells = null;
        int x = getTabularCell( cellIndexes.elementAt( 0 ) )
        .getGridCellArray()[0].x;

        for(int i = 0; i < cellIndexes.size(); i ++){
            gridCells = getTabularCell( cellIndexes.elementAt( i ) )
                .getGridCellArray();

            for(int j = 0; j < gridCells.length; j ++){
                if( gridCells[j].x > x ){
                    x = gridCells[j].x;
                }
            }
        }

        return x;
    }

    public int getMaxY(IntVector cellIndexes){
        RuntimeGridCell[] gridCells = null;
        int y = getTabularCell( cellIndexes.elementAt( 0 ) )
        .getGridCellArray()[0].y;

        for(int i = 0; i < cellIndexes.size(); i ++){
            gridCells = getTabularCell( cellIndexes.elementAt( i ) )
                .getGridCellArray();

            for(int j = 0; j < gridCells.length; j ++){
                if( gridCells[j].y > y ){
                    y = gridCells[j].y;
                }
            }
        }

        return y;
    }

    public int getMinX(IntVector cellIndexes){
        RuntimeGridCell[] gridCells = null;
        int x = getTabularCell( cellIndexes.elementAt( 0 ) )
        .getGridCellArray()[0].x;

        for(int i = 0; i < cellIndexes.size(); i ++){
           gridCells = getTabularCell( cellIndexes.elementAt( i ) )
                .getGridCellArray();

            for(int j = 0; j < gridCells.length; j ++){
                if( gridCells[j].x < x ){
                    x = gridCells[j].x;
                }
            }
        }

        return x;
    }

    public int getMinY(IntVector cellIndexes){
        RuntimeGridCell[] gridCells = null;
        int y = getTabularCell( cellIndexes.elementAt( 0 )  )
        .getGridCellArray()[0].y;

        for(int i = 0; i < cellIndexes.size(); i ++){
            gridCells = getTabularCell( cellIndexes.elementAt( i ) ).getGridCellArray();

            for(int j = 0; j < gridCells.length; j ++){
                if( gridCells[j].y < y ){
                    y = gridCells[j].y;
                }
            }
        }

        return y;
    }

    /**
     * Element 0 seeds the result, so the scan starts at 1; the three methods below do the same.
     */
    public int getMaxX(int cellIndex){
        int x = getTabularCell( cellIndex ).getGridCellArray()[0].x;
        RuntimeGridCell[] gridCells = getTabularCell( cellIndex ).getGridCellArray();

        for(int i = 1; i < gridCells.length; i ++){
           if( gridCells[i].x > x ){
                x = gridCells[i].x;
            }
        }

        return x;
    }

    public int getMaxY(int cellIndex){
        int y = getTabularCell( cellIndex ).getGridCellArray()[0].y;
        RuntimeGridCell[] gridCells = getTabularCell( cellIndex ).getGridCellArray();

        for(int i = 1; i < gridCells.length; i ++){
           if( gridCells[i].y > y ){
                y = gridCells[i].y;
            }
        }
        return y;
    }

    public int getMinX(int cellIndex){
        int x = getTabularCell( cellIndex ).getGridCellArray()[0].x;
        RuntimeGridCell[] gridCells = getTabularCell( cellIndex ).getGridCellArray();

        for(int i = 1; i < gridCells.length; i ++){
           if( gridCells[i].x < x ){
                x = gridCells[i].x;
            }
        }
        return x;
    }

    public int getMinY(int cellIndex){
        int y = getTabularCell( cellIndex ).getGridCellArray()[0].y;
        RuntimeGridCell[] gridCells = getTabularCell( cellIndex ).getGridCellArray();

        for(int i = 1; i < gridCells.length; i ++){
           if( gridCells[i].y < y ){
                y = gridCells[i].y;
            }
        }
        return y;
    }

    /**
     * Returns the removed cell or null. maxCellIndex is unchanged, so the index is never handed
     * out again.
     */
    public RuntimeTabularCell remove( int cellIndex ){
        return ( RuntimeTabularCell )tabularCells.remove( cellIndex );
    }

    /**
     * Returns the first cell, in list order, that covers (x, y), or -1 when none does.
     */
    public int findTabularCellByCell(int x, int y, IntVector cellIndexes){
        RuntimeTabularCell tabularCell = null;
        for(int i=0;i<cellIndexes.size();i++){
            tabularCell = getTabularCell( cellIndexes.elementAt( i ) );
            if( tabularCell.containCell( x, y ) ){
                return tabularCell.getCellIndex();
            }
        }
        return -1;
    }

    public int findTabularCellByGridCell(int x, int y){
        RuntimeTabularCell tabularCell = null;
        // Indexes from 0 to maxCellIndex are scanned. A removed index makes getTabularCell return
        // null and is skipped.
        for(int i=0;i < (maxCellIndex + 1);i++){
            tabularCell = getTabularCell( i );
            if( tabularCell != null && tabularCell.containCell( x, y ) ){
                return tabularCell.getCellIndex();
            }
        }
        return -1;
    }

    /**
     * Sum of all column widths. For example, 3000 + 2000 gives 5000.
     */
    public int getTabularWidth(){
        int width = 0;
        for(int i=0;i<columnWidths.size();i++){
            width += columnWidths.elementAt( i );
        }
        return width;
    }

    public int getTabularHeight(){
        int height = 0;
        for(int i=0;i<rowHeights.size();i++){
            height += rowHeights.elementAt( i );
        }
        return height;
    }

    /**
     * A width or height of -1 leaves that direction unchanged. The size given is the cell's full
     * extent: the widths of all spanned columns except the last are subtracted, and only column
     * xMax takes the rest. For example, spanning columns 1..2 with 2000 and 3000 and asking for
     * 6000 gives intW = 2000, so column 2 becomes 4000.
     */
    public void changeTabularCellWidthHeight(int tabularCellIndex,int width,int height,IntVector relationIndex){
        int maxX = getMaxX();
        int maxY = getMaxY();
        int minX = getMinX(tabularCellIndex);
        int minY = getMinY(tabularCellIndex);
        int gridWidth = getGridWidth(tabularCellIndex);
        int gridHeight = getGridHeight(tabularCellIndex);
        int xMax = getMaxX(tabularCellIndex);
        int yMax = getMaxY(tabularCellIndex);
        int intW = 0;
        int intH = 0;
        if(width != -1)
        {
            for(int i = minX;i < minX + gridWidth - 1;i++){
                intW += columnWidths.elementAt(i);
            }
            width = width - intW;
            if(width < DefaultMinGridCellLength){
                width = DefaultMinGridCellLength;
            }
            // Expand mode sets only the last spanned column, so the table grows or shrinks by the
            // difference.
            if(IsAllColumnExpand){
                columnWidths.setElementAt(width,xMax);
            }
            else{
                // The cell ends at the table's last column. Growth beyond the initial width, tmp,
                // is taken from column xMax + 1 of a related cell that spans past xMax, but that
                // column never drops below its own initial width.
                if(xMax == maxX){
                    columnWidths.setElementAt(width,xMax);
                    int tmp = width - initColumnWidths.elementAt(xMax);
                    if(tmp > 0){//shrink the next column
                        int tmpIndex = -1;
                        int plus = -1;
                        int tabularIndex = -1;
                        if(relationIndex != null){
                            if(relationIndex.size() > tabularCellIndex){
                                // The caller's vector is modified here: the element at position
                                // tabularCellIndex is removed before the scan.
                                relationIndex.removeElementAt(tabularCellIndex);
                            }
                            for(int i=0;i<relationIndex.size();i++){
                                tabularIndex = relationIndex.elementAt(i);
                                int min = getMinX(tabularIndex);
                                int max = getMaxX(tabularIndex);
                                if(xMax >= min && xMax < max){
                                    int tmpValue = initColumnWidths.elementAt(xMax + 1);
                                    plus = columnWidths.elementAt(xMax + 1) - tmp;
                                    if(plus >= tmpValue){
                                        columnWidths.setElementAt(plus,xMax + 1);
                                    }
                                    else{
                                        columnWidths.setElementAt(tmpValue,xMax + 1);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // For a single-column cell, the new width becomes that column's initial width,
                    // so later growth is measured from it.
                    if(minX == xMax){
                        initColumnWidths.setElementAt(width,minX);
                    }                    
                }
                else{
                    // Otherwise the change is traded with the next column, which keeps the table
                    // width. For example, 3000/4000 with min 1000: asking for 6000 gives tmpW
                    // 3000, and 3000 + 1000 >= 4000 caps it at 3000, giving 6000/1000. Asking for
                    // 3500 gives 3500/3500.
                    int tmpWidth = columnWidths.elementAt(xMax + 1);
                    int lastWidth = columnWidths.elementAt(xMax);
                    int tmpW = width - lastWidth;
                    if(tmpW > 0){
                        if(tmpW + DefaultMinGridCellLength >= tmpWidth){
                            tmpW = tmpWidth - DefaultMinGridCellLength;
                        }
                    }
                    else if(tmpW < 0){
                        if(width < DefaultMinGridCellLength){
                            tmpW = DefaultMinGridCellLength - lastWidth;
                        }
                    }
                    else{
                        tmpW = 0;
                    }
                    columnWidths.setElementAt(lastWidth + tmpW,xMax);
                    columnWidths.setElementAt(tmpWidth - tmpW,xMax + 1);
                }
            }
        }
        
        if(height != -1)
        {
            // Mirrors the width step: the rows above the last spanned row are subtracted, and row
            // yMax takes the rest, floored at DefaultMinGridCellLength.
            for(int i = minY;i < minY + gridHeight - 1;i++){
                intH += rowHeights.elementAt(i);
            }
            height = height - intH;
            if(height < DefaultMinGridCellLength){
                height = DefaultMinGridCellLength;
            }
            // Unlike columns, expand mode for rows also shrinks the next row of a related cell.
            // For example, initial 3000 grown to 4000 gives tmp 1000, so a next row of 5000 with
            // initial 3000 becomes 4000.
            if(IsAllRowExpand){
                rowHeights.setElementAt(height,yMax);
                int tmp = height -initRowHeights.elementAt(yMax);
                if(tmp > 0){//shrink the next row
                    int tmpIndex = -1;
                    int plus = -1;
                    int tabularIndex = -1;
                    if(relationIndex != null){
                        if(relationIndex.size() > tabularCellIndex){
                            relationIndex.removeElementAt(tabularCellIndex);
                        }
                        for(int i=0;i<relationIndex.size();i++){
                            tabularIndex = relationIndex.elementAt(i);
                            int min = getMinY(tabularIndex);
                            int max = getMaxY(tabularIndex);
                            if(yMax >= min && yMax <max){
                                int tmpValue = initRowHeights.elementAt(yMax + 1);
                                plus = rowHeights.elementAt(yMax + 1) - tmp;
                                if(plus >= tmpValue){
                                    rowHeights.setElementAt(plus,yMax + 1);
                                }
                                else{
                                    rowHeights.setElementAt(tmpValue,yMax + 1);
                                }
                                break;
                            }
                        }
                       
                    }
                }

                // For a single-row cell, the new height becomes that row's initial height.
                if(minY == yMax){
                    initRowHeights.setElementAt(height,minY);
                }
            }
            else{
                // The last row simply takes the height. Any other row trades with row yMax + 1,
                // which keeps at least DefaultMinGridCellLength, as in the column case.
                if(yMax == maxY){
                    rowHeights.setElementAt(height,yMax);
                } else{
                int tmpHeight = rowHeights.elementAt(yMax + 1);                       
                    int lastHeight = rowHeights.elementAt(yMax);
                    int tmpH = height - lastHeight;
                    if(tmpH > 0){
                        if(tmpH + DefaultMinGridCellLength >= tmpHeight){
                            tmpH = tmpHeight - DefaultMinGridCellLength;
                        }
                    }
                    else if(tmpH < 0){
                        if(height < DefaultMinGridCellLength){
                            tmpH = DefaultMinGridCellLength - lastHeight;
                        }
                    }
                    else{
                        tmpH = 0;
                    }
                    rowHeights.setElementAt(lastHeight + tmpH,yMax);
                    rowHeights.setElementAt(tmpHeight - tmpH,yMax + 1);
                }
            }
        }

    }

    /**
     * Adds up each cell's grid-cell count and compares it with the area of the bounding box. Equal
     * means the cells tile a rectangle, given no two cells share a grid cell. For example, a 2x2
     * block from two 2-cell rows gives 4 = 4, but an L of 3 in 2x2 gives 3 ≠ 4.
     */
    public boolean isMergable(IntVector intvector){
        int count = 0;
        for( int i = 0; i < intvector.size(); i ++ ){
            count = count + getTabularCell( intvector.elementAt( i ) ).geGridCellAmount();
        } 

        if( count == ( getMaxX( intvector ) - getMinX( intvector ) + 1 ) * ( getMaxY( intvector ) - getMinY( intvector ) + 1 ) ){
            return true;
        } else{
            return false;
        }
    }

    /**
     * Compares the summed area of the results with the slice area: full table width times
     * verticalFillblank in vertical mode, or horizontal fill times full height otherwise. Only an
     * exact match counts as full. Longs keep products such as 100000 × 100000 from overflowing
     * int.
     */
    public boolean isFull( IntKeyHashtable hashTableValue,     
    		int verticalFillblank, int hrizontalFillblank ){
        long area = 0;
        long totalArea = 0;
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        if( vReport ){
       		totalArea = (long)getTabularWidth() * verticalFillblank;
        }
        else{
        	totalArea = (long)hrizontalFillblank * getTabularHeight();
        }

        if( hashTableValue != null ){
            IntVector intvector = hashTableValue.keys();
           area = 0;
            for( int j = 0; j < intvector.size(); j++ ){
                JRVisiableResult vi = ( JRVisiableResult )hashTableValue.get(
                        ( ( intvector.elementAt( j ) ) ) );

                area = area + (long)vi.getHeight() * vi.getWidth();
            }

            if(area ==  totalArea){
                return true;                                      	
            }
        }       
        return false;

    }

    /**
     * The cell holding the top-left corner survives. Each other listed cell hands over its sons
     * and grid cells and is removed from the table. Returns the survivor's index, or -1 when the
     * cells do not form a rectangle.
     */
    public int merge( IntVector tabularCellIndexes ){

        if( isMergable(tabularCellIndexes) ){
            int index = findTabularCellByCell(getMinX(tabularCellIndexes),getMinY(tabularCellIndexes) ,tabularCellIndexes );
            RuntimeGridCell[] gridCells = null;
            RuntimeTabularCell cell = getTabularCell( index );
            if( cell != null ){
                for( int i = 0; i < tabularCellIndexes.size(); i ++ ){
                    if( tabularCellIndexes.elementAt( i ) != cell.getCellIndex() ){
                    	mergeSons( cell, getTabularCell( tabularCellIndexes.elementAt( i ) ) );

                        gridCells = ( remove( tabularCellIndexes.elementAt( i ) ) ).getGridCellArray();
                        for(int j = 0; j < gridCells.length; j ++){
                            cell.addCell( gridCells[j] );
                        }
                    }
                }
            } else{
                return -1;
            }
            return cell.getCellIndex();
        } else{
            return -1;
        }
    }

    /**
     * Rows are split first, then each resulting piece is split into columns, so splitting into 2
     * rows and 3 columns yields 6 cells.
     */
    public void split( int tabularCellIndex, int gridRows, int gridColumns ){
        IntVector vec = splitRows( tabularCellIndex, gridRows );

        for(int i = 0; i < vec.size(); i ++){
            splitColumns( vec.elementAt( i ), gridColumns );
        }
    }

    /**
     * Each pass moves the bottom grid row of the cell into a new cell. For example, a cell over
     * rows 2..4 split in 3 gives row 4, then row 3, to new cells. The returned vector holds the
     * original index followed by the new ones.
     */
    private IntVector splitRows( int tabularCellIndex, int gridRows ){
        IntVector vec = new IntVector();
        vec.addElement( tabularCellIndex );

        RuntimeGridCell[] rcs = null;
        RuntimeTabularCell oldCell = getTabularCell( tabularCellIndex );

        for(int i = 1; i < gridRows; i ++){
            int maxY = getMaxY( tabularCellIndex );
            int minY = getMinY( tabularCellIndex );

            RuntimeTabularCell newCell = new RuntimeTabularCell( generateCellIndex() );

            rcs = oldCell.getGridCellArray();
            if( ( maxY - minY ) != 0 ){
                for(int j = 0; j < rcs.length; j ++){
                    if( rcs[j].y == maxY ){
                        oldCell.removeCell( rcs[j] );
                        newCell.addCell( rcs[j] );
                    }
                }
            } else{
                // A cell only one row tall has nothing to move. A row of DefaultGridCellHeigth is
                // inserted below it, and every grid cell at or below the new row shifts down
                // first.
                rowHeights.insertElementAt( DefaultGridCellHeigth, maxY + 1 );
               shiftGridCells(false, maxY + 1, 1);

                // Fills the new row column by column so no gap opens. Other cells that cover row
                // maxY extend into it; the split cell's share goes to newCell. newCell is not yet
                // in the table, so this lookup cannot find it.
                for(int j = 0; j <= getMaxX(); j ++){
                    int index = findTabularCellByCell(j,maxY,getTabularCells());
                    if( index != tabularCellIndex ){
                        getTabularCell( index ).addCell( new RuntimeGridCell( j, maxY + 1 ) );
                    } else{
                        newCell.addCell( new RuntimeGridCell( j, maxY + 1 ) );
                    }
                }
            }

            this.addTabularCell( newCell );
            vec.addElement( newCell.getCellIndex() );
        }

        return vec;
    }

    /**
     * The same as splitRows but across columns, moving the rightmost grid column each pass. A
     * single-column cell gets a new column of DefaultGridCellWidth inserted after it.
     */
    private void splitColumns( int tabularCellIndex, int gridColumns ){
        RuntimeGridCell[] rcs = null;

        RuntimeTabularCell oldCell = getTabularCell( tabularCellIndex );

        for(int i = 1; i < gridColumns; i ++){
            int maxX = getMaxX( tabularCellIndex );
            int minX = getMinX( tabularCellIndex );

            RuntimeTabularCell newCell = new RuntimeTabularCell( generateCellIndex() );

            rcs = oldCell.getGridCellArray();
            if( ( maxX - minX ) != 0 ){
                for(int j = 0; j < rcs.length; j ++){
                    if( rcs[j].x == maxX ){
                        oldCell.removeCell( rcs[j] );
                        newCell.addCell( rcs[j] );
                    }
                }
            } else{

            	columnWidths.insertElementAt(DefaultGridCellWidth, maxX + 1);

                // Shifts before filling, so column maxX + 1 is empty when the new grid cells are
                // added.
                shiftGridCells(true, maxX + 1, 1);

                for(int j = 0; j <= getMaxY(); j ++){
                    int index = findTabularCellByCell( maxX, j, getTabularCells() );
                    if( index != tabularCellIndex ){
                        getTabularCell( index ).addCell( new RuntimeGridCell( maxX + 1, j ) );
                    } else{
                        newCell.addCell( new RuntimeGridCell( maxX + 1, j ) );
                    }
                }
            }

            this.addTabularCell( newCell );
        }

    }

    /**
     * Moves every grid cell at or beyond the given column (or row) by offset.
     */
    private void shiftGridCells(boolean verticalSplit, int maxIndex,
        int offset){
        RuntimeGridCell[] rcs = null;
        RuntimeTabularCell oldCell;
        IntVector intvector = getTabularCells();
        for(int i = 0; i < intvector.size(); i ++){
            oldCell = getTabularCell( intvector.elementAt( i ) );

            rcs = oldCell.getGridCellArray();
            for(int j = 0; j < rcs.length; j ++){
                if( verticalSplit ){
                    if( rcs[j].x >= maxIndex ){
                        rcs[j].x = rcs[j].x + offset;
                    }
                } else{
                    if( rcs[j].y >= maxIndex ){
                        rcs[j].y = rcs[j].y + offset;
                    }
                }
            }
        }
    }

    private void mergeSons( RuntimeTabularCell result, RuntimeTabularCell anotherCell){
        // The sons are appended to the survivor and then cleared from the absorbed cell, so no son
        // stays listed under both.
        result.getSons().addElements( anotherCell.getSons(), true );
        anotherCell.getSons().removeAllElements();
    }

    @Override
    public String toString(){
        // Counts come from the grid cells, not from rowCount/columnCount.
        String returnValue = "row :: " + getRowNum() +
                             "    column :: " + getColumnNum() + "\n";
        return returnValue;
    }

    public int getCellIndex(DSTemplatible ds){
        // Takes the first of the keys that jetCells maps to ds.
        return jetCells.getKeys(ds).getAllElements()[0];
    }

    public IntVector getHeightList(){
        // Returns the live list, so changes by the caller alter the layout. The setters below
        // replace the list without touching rowCount/columnCount.
        return rowHeights;
    }

    public void setHeightList(IntVector rowHeights){
        this.rowHeights = rowHeights;
    }

    public IntVector getWidthList(){
        return columnWidths;
    }

    public void setWidthList(IntVector columnWidths){
        this.columnWidths = columnWidths;
    }

    /**
     * Sums the heights of the given cell over the preceding ds tabulars that contain it.
     */
    public int getProHeight(int tabularIndex,int index){
        int proHeight = 0;
        int k = tabularIndex;
        IntKeyHashtable intKeyHashtable = null;
        while((--k) >= 0){
            intKeyHashtable = (IntKeyHashtable)dsTabular.get(k);
            if(intKeyHashtable.containsKey(index))
            {
                proHeight += ((int[])intKeyHashtable.get(index))[3];
            }
            else{
                break;
            }
        }
        return proHeight;
    }

    /**
     * The same walk as getProHeight, summing [2] as width.
     */
    public int getProWidth(int tabularIndex,int index){
        int proWidth = 0;
        int k = tabularIndex;
        IntKeyHashtable intKeyHashtable = null;
        while((--k) >= 0){
            intKeyHashtable = (IntKeyHashtable)dsTabular.get(k);
            if(intKeyHashtable.containsKey(index))
            {
                proWidth += ((int[])intKeyHashtable.get(index))[2];
            }
            else{
                break;
            }
        }
        return proWidth;
    }

    /**
     * X is made relative to the slice only in horizontal mode, and clamped to 0 when the cell
     * starts in an earlier slice. For example, a cell at 5000 in a slice from 4000 gives 1000; in
     * a slice from 6000 it gives 0.
     */
    public int getDsCellX(int dsIndex,int cellIndex){
        int dsCellX = getCellX(cellIndex);
        if(!vReport){
            dsCellX -= getDsTabularX(dsIndex);
            if(dsCellX < 0){
                dsCellX = 0;
            }
        }
        return dsCellX;
    }

    /**
     * Vertical counterpart of getDsCellX: Y is made relative to the slice start in vertical mode.
     */
    public int getDsCellY(int dsIndex,int cellIndex){
        int dsCellY = getCellY(cellIndex);
        if(vReport){
            dsCellY -= getDsTabularY(dsIndex);
            if(dsCellY < 0){
                dsCellY = 0;
            }
        }
        return dsCellY;
    }

    /**
     * Clips the cell's horizontal extent to the slice window. For example, a cell at 3000 with
     * width 4000 and a slice at 5000 with width 1000: 4000 + 3000 - 5000 = 2000, capped to 1000. A
     * cell at 5500 with width 4000 ends past 6000, so it gets 500.
     */
    public int getDsCellWidth(int dsIndex,int cellIndex){
        int dsCellWidth = getCellWidth(cellIndex);
        if(!vReport){
            int cx = getCellX(cellIndex);
            int dsTW = getDsTabularWidth(dsIndex);
            int dsTX = getDsTabularX(dsIndex);
            if(dsTX > cx){
                dsCellWidth = dsCellWidth + cx - dsTX;
                if(dsCellWidth > dsTW){
                    dsCellWidth = dsTW;
                }
            }
            else{
                if(dsCellWidth + cx > dsTX + dsTW) {
                    dsCellWidth = dsTX + dsTW - cx;
                }
            }
        }
        return dsCellWidth;
    }

    /**
     * Vertical counterpart of getDsCellWidth, clipping to the slice's Y window.
     */
    public int getDsCellHeight(int dsIndex,int cellIndex){
        int dsCellHeight = getCellHeight(cellIndex);
        if(vReport){
            int cy = getCellY(cellIndex);
            int dsTH = getDsTabularHeight(dsIndex);
            int dsTY = getDsTabularY(dsIndex);
            if(dsTY > cy){
                dsCellHeight = dsCellHeight + cy - dsTY;
                if(dsCellHeight > dsTH){
                    dsCellHeight = dsTH;
                }
            }else{
                if(dsCellHeight + cy > dsTY + dsTH) {
                    dsCellHeight = dsTY + dsTH - cy;
                }
            }
        }
        return dsCellHeight;
    }

    public int getCurDsCellHeight(DSTemplatible ds,int spaceHeight){
        // Uses the next unprocessed slice.
        return getCurDsCellHeight(processedMaxIndex + 1,ds,spaceHeight);
    }

    /**
     * Cuts off the part of the cell above the slice start, then caps the result at the caller's
     * spaceHeight rather than at the slice end. For example, a cell at 1000 with height 3000 and a
     * slice at 2000 gives 2000, then at most spaceHeight.
     */
    public int getCurDsCellHeight(int dsIndex,DSTemplatible ds,int spaceHeight){
        int cIndex = getCellIndex(ds);
        int curDsCellHeight = getCellHeight(cIndex);
        if(vReport){
            int cy = getCellY(cIndex);
            int maxHeight = spaceHeight;
            int dsTY = getDsTabularY(dsIndex);            
            if(dsTY > cy){
                curDsCellHeight = curDsCellHeight + cy - dsTY;            
            }
            if(curDsCellHeight > maxHeight){
                curDsCellHeight =  maxHeight;
            }
        }
        return curDsCellHeight;
    }

    public int getCurDsCellWidth(DSTemplatible ds,int spaceWidth){
        // Uses the next unprocessed slice; the overload below is the horizontal mirror of
        // getCurDsCellHeight.
        return getCurDsCellWidth(processedMaxIndex + 1,ds,spaceWidth);
    }

    public int getCurDsCellWidth(int dsIndex,DSTemplatible ds,int spaceWidth){
        int cIndex = getCellIndex(ds);
        int curDsCellWidth = getCellWidth(cIndex);
        if(!vReport){
            int cx = getCellX(cIndex);
            int maxWidth = spaceWidth;
            int dsTX = getDsTabularX(dsIndex);
            if(dsTX > cx){
                curDsCellWidth = curDsCellWidth + cx - dsTX;
            }
            if(curDsCellWidth > maxWidth){
                curDsCellWidth = maxWidth;
            }
        }
        return curDsCellWidth;
    }

    public int getDsTabularWidth(int dsIndex){
        // With no slices registered, the whole table acts as a single slice.
        if(dsTabularWidthList.size() == 0) return getTabularWidth();
        return dsTabularWidthList.elementAt(dsIndex);
    }

    public int getDsTabularHeight(int dsIndex){
        if(dsTabularHeightList.size() == 0) return getTabularHeight();
        return dsTabularHeightList.elementAt(dsIndex);
    }

    /**
     * Sum of the widths of all slices before dsIndex, 0 for slice 0. For example, widths 3000 and
     * 2000 give 5000 for dsIndex 2.
     */
    public int getDsTabularX(int dsIndex){
        int dsTX = 0;
        for(int i=0;i<dsIndex;i++){
            dsTX += dsTabularWidthList.elementAt(i);
        }
        return dsTX;
    }

    /**
     * Sum of the heights of all slices before dsIndex, in the same way as getDsTabularX.
     */
    public int getDsTabularY(int dsIndex){
        int dsTY = 0;
        for(int i=0;i<dsIndex;i++){
            dsTY += dsTabularHeightList.elementAt(i);
        }
        return dsTY;
    }

    /**
     * Adds the widths of the spanned columns, minX..maxX inclusive.
     */
    public int getCellWidth(int cellIndex){
        int cellWidth = 0;
        int minX = getMinX(cellIndex);
        int maxX = getMaxX(cellIndex);
        for(int i = minX;i <= maxX;i++){
            cellWidth += columnWidths.elementAt(i);
        }
        return cellWidth;
    }

    /**
     * Total width of the columns to the right of the cell; hAutoSize subtracts it.
     */
    private int getWidthAfter(int cellIndex){
        int tabularWidth = 0;
        int maxX = getMaxX(cellIndex);
        for(int i = (maxX + 1);i < columnWidths.size();i++){
            tabularWidth += columnWidths.elementAt(i);
        }
        return tabularWidth;
    }

    /**
     * Adds the heights of the spanned rows, minY..maxY inclusive.
     */
    public int getCellHeight(int cellIndex){
        int cellHeight = 0;
        int minY = getMinY(cellIndex);
        int maxY = getMaxY(cellIndex);
        for(int i = minY;i <= maxY;i++){
            cellHeight += rowHeights.elementAt(i);
        }
        return cellHeight;
    }

    /**
     * Total height of the rows below the cell; vAutoSize subtracts it.
     */
    private int getHeightAfter(int cellIndex){
        int tabularHeight = 0;
        int maxY = getMaxY(cellIndex);
        for(int i = (maxY + 1);i < rowHeights.size();i++){
            tabularHeight += rowHeights.elementAt(i);
        }
        return tabularHeight;
    }

    /**
     * Top edge: the sum of the rows above the cell's first row.
     */
    public int getCellY(int cellIndex){
        int cellY = 0;
        int minY = getMinY(cellIndex);
        for(int i = 0;i < minY;i++){
            cellY += rowHeights.elementAt(i);
        }
        return cellY;
    }

    /**
     * Left edge: the sum of the columns before the cell's first column.
     */
    public int getCellX(int cellIndex){
        int cellX = 0;
        int minX = getMinX(cellIndex);
        for(int i = 0;i<minX;i++){
            cellX += columnWidths.elementAt(i);
        }
        return cellX;
    }

    /**
     * Inclusive of processedMaxIndex; gives 0 when no slice is processed yet (-1).
     */
    public int getProcessedTabularHeight(){
        int processedTabularHeight = 0;
        for(int i = 0;i <= processedMaxIndex;i++){
            processedTabularHeight += dsTabularHeightList.elementAt(i);
        }
        return processedTabularHeight;
    }

    public int getProcessedTabularHeight(int index){
        int processedTabularHeight = 0;
        for(int i = 0;i <= index;i++){
            processedTabularHeight += dsTabularHeightList.elementAt(i);
        }
        return processedTabularHeight;
    }

    public int getProcessedTabularWidth(){
        int processedTabularWidth = 0;
        for(int i = 0;i <= processedMaxIndex;i++){
            processedTabularWidth += dsTabularWidthList.elementAt(i);
        }
        return processedTabularWidth;
    }

    public int getProcessedTabularWidth(int index){
        int processedTabularWidth = 0;
        for(int i = 0;i <= index;i++){
            processedTabularWidth += dsTabularWidthList.elementAt(i);
        }
        return processedTabularWidth;
    }

    public void setProcessedMaxTabularIndex(int maxIndex){
        this.processedMaxIndex = maxIndex;
    }

    /**
     * Appends one entry to each list, so calls must follow slice order; index only selects the
     * dsTabular table. In vertical mode the width is the whole table and the height sums [3] of
     * cells whose [0] is 0. Horizontal mode swaps the roles. With no entry for index, nothing is
     * appended.
     */
    public void setDsTabularWidthHeight(int index,IntKeyHashtable hashtable){
        int dsTabularWidth = 0;
        int dsTabularHeight = 0;
        IntKeyHashtable intKeyHashtable = (IntKeyHashtable)dsTabular.get(index);
        if(intKeyHashtable != null){
            IntVector intvector = intKeyHashtable.keys();

            int[] cellSpace;
            if(vReport){
                dsTabularWidth = getTabularWidth();
                dsTabularWidthList.addElement(dsTabularWidth);                
                for(int i=0;i<intvector.size();i++){
                    cellSpace = (int[])intKeyHashtable.get(intvector.elementAt(i));
                    if(cellSpace[0] == 0){
                        dsTabularHeight += cellSpace[3]; 
                    }
                }
                dsTabularHeightList.addElement(dsTabularHeight);
            }
            else{
                dsTabularHeight = getTabularHeight();
                dsTabularHeightList.addElement(dsTabularHeight);                
                for(int i=0;i<intvector.size();i++){
                    cellSpace = (int[])intKeyHashtable.get(intvector.elementAt(i));
                    if(cellSpace[1] == 0){
                        dsTabularWidth += cellSpace[2];
                    }
                }
                dsTabularWidthList.addElement(dsTabularWidth);
            }
        }
    }

    public void setDsTabularWidthHeight(int dsIndex,int dsTW,int dsTH){
        // Position in the lists, not dsIndex, decides which slice these sizes describe.
        dsTabularWidthList.addElement(dsTW);
        dsTabularHeightList.addElement(dsTH);
    }

    /**
     * Returns the {width, height} space available to the cell in the given ds tabular.
     */
    public int[] getMaxRuntimeCellSpace(int index,int cellIndex,int runtimeXSpace,int runtimeYSpace){
        int[] maxCellSpace = new int[2];
        int cellWidth = 0;
        int cellHeight = 0;
        int dsCX = 0;
        int dsCY = 0;
        int dsTX = 0;
        int dsTY = 0;
        int dsTW = 0;
        int dsTH = 0;
        int cX = 0;
        int cY = 0;

        // Vertical mode: the width is the room from the cell's left edge, with the cell's own
        // width as a ceiling. With hAutoSize it is that room minus the columns to the right. For
        // example, 10000 - 2000 - 3000 gives 5000.
        if(vReport){
            dsCX = runtimeXSpace - getCellX(cellIndex);
            if(dsCX < 0){
                dsCX = 0;
            }
            if(!hAutoSize){
                cellWidth = getCellWidth(cellIndex);
                if(dsCX < cellWidth){
                    cellWidth = dsCX;
                }
            }
            else{
                cellWidth = dsCX - getWidthAfter(cellIndex);
                if(cellWidth < 0){
                    cellWidth = 0;
                }
            }

            cY = getCellY(cellIndex);
            dsTY = getDsTabularY(index);
            // The cell's top relative to the slice, 0 if it starts in an earlier slice. With
            // vAutoSize the height is the room left below that point.
            int offsetY = cY - dsTY;
            if(offsetY < 0){
                offsetY = 0;
            }
            dsCY = runtimeYSpace - offsetY;
            if(!vAutoSize){
                cellHeight = getCellHeight(cellIndex);
                // Without auto size, the cell is clipped to the window [dsTY, dsTY +
                // runtimeYSpace]. For example, a window from 10000 with space 5000 and a cell at
                // 12000 with height 4000: 16000 > 15000, so the height is 3000.
                if(cY < dsTY){
                    cellHeight = cellHeight + cY - dsTY;
                    if(cellHeight < runtimeYSpace){
                        cellHeight = cellHeight;
                    }
                    else{
                        cellHeight = runtimeYSpace;
                    }
                }
                else{
                    if(cY + cellHeight > dsTY + runtimeYSpace) {
                        cellHeight = dsTY + runtimeYSpace - cY;
                    }
                }
            }
            else{
                cellHeight = dsCY;
            }
        }
        else{
            // Horizontal mode mirrors the branch above: X is clipped to the slice window, and Y is
            // measured from the table top.
            dsTX = getDsTabularX(index);
            cX = getCellX(cellIndex);
            cY = getCellY(cellIndex);

            int offsetX = cX - dsTX;
            if(offsetX < 0){
                offsetX = 0;
            }
            dsCX = runtimeXSpace - offsetX;
            if(!hAutoSize){
                cellWidth = getCellWidth(cellIndex);
                if(cX < dsTX){
                    cellWidth = cellWidth + cX - dsTX;
                    if(cellWidth < runtimeXSpace){
                        cellWidth = cellWidth;
                    }
                    else{
                        cellWidth = runtimeXSpace;
                    }
                }
                else{
                    if(cX + cellWidth > dsTX + runtimeXSpace) {
                        cellWidth = dsTX + runtimeXSpace - cX;
                    }
                }
            }
            else{
                cellWidth = dsCX;
            }
            dsCY = runtimeYSpace - cY;
            if(dsCY < 0){
                dsCY = 0;
            }
            if(!vAutoSize){
                cellHeight = getCellHeight(cellIndex);
                if(dsCY < cellHeight){
                    cellHeight = dsCY;
                }
            }
            else{
               cellHeight = dsCY - getHeightAfter(cellIndex);
                if(cellHeight < 0){
                    cellHeight = 0;
                }
            }
        }

        maxCellSpace[0] = cellWidth;
        maxCellSpace[1] = cellHeight;
        return maxCellSpace;
    }

    public void setVReport(boolean vReport){
        this.vReport = vReport;
    }

    public void setHAutoSize(boolean hAutoSize){
        this.hAutoSize = hAutoSize;
    }

    public void setVAutoSize(boolean vAutoSize){
        this.vAutoSize = vAutoSize;
    }

    public void setHSpacing(int hSpacing){
        this.hSpacing = hSpacing;
    }

    public void setVSpacing(int vSpacing){
        this.vSpacing = vSpacing;
    }

    /**
     * Distance from the start of slice processedMaxIndex down to the top of row rowIndex. For
     * example, rows 1000 and 2000 give 3000 for rowIndex 2, minus that slice's offset.
     */
    public int getAvailableHeight(int rowIndex){
        int avH = 0;

        int processedDsHeight = getDsTabularY(processedMaxIndex);
        int curTabularHeight = 0;
        for(int i=0;i<rowIndex;i++){
            curTabularHeight += rowHeights.elementAt(i);
        }
        avH = curTabularHeight - processedDsHeight;

        return avH;
    }

    /**
     * True at the first or last edge. Otherwise it looks up the cell at this position and at the
     * preceding one, as passed to getCellIndex, and returns false only when both belong to the
     * same tabular cell.
     */
    public boolean isSpacing(int rowIndex,int columnIndex){
        int index = -1;
        int cellIndex = -1;
        if(vReport){
            if(columnIndex == 0 || columnIndex == rowCount){
                return true;
            }
            index = getCellIndex(rowIndex,columnIndex - 1);
        }
        else{
            if(rowIndex == 0 || rowIndex == (columnCount)){
                return true;
            }
            index = getCellIndex(rowIndex - 1,columnIndex);
        }
       cellIndex = getCellIndex(rowIndex,columnIndex);
        if(index == cellIndex){
            return false;
        }
        return true;
    }

    public int getCellIndex(int x, int y){
    	int aMax = maxCellIndex;
    	int index = -1;
    	RuntimeTabularCell rtc = null;
    	// The loop runs through maxCellIndex inclusive and skips removed indexes.
    	// When nothing matches, the result is -1.
    	for(int j = 0;j <= aMax;j++){
    		rtc = getTabularCell(j);
    		if(rtc != null && rtc.containCell(x,y)){
    			return j;
    		}
    	}
    	return index;
    }

    /**
     * Returns the first row whose bottom edge passes cellY: strictly past it when needM is set,
     * reaching it otherwise. It returns rowCount when none does. For example, rows 1000 and 1000
     * with cellY 1000 give 1 for needM and 0 without.
     */
    public int getRowIndex(int cellY, boolean needM){
        int rowIndex = rowCount;
        int cy = 0;
        for(int i = 0;i<rowCount;i++){
            cy += rowHeights.elementAt(i);
            if(needM){
                if(cy > cellY){
                    rowIndex = i;
                    break;
                }
            }
            else{
                if(cy >= cellY){
                    rowIndex = i;
                    break;
                }
            }
        }
        return rowIndex;
    }

    /**
     * Column counterpart of getRowIndex, with the same boundary rule and columnCount as the result
     * when no column edge passes cellX.
     */
    public int getColumnIndex(int cellX, boolean needM){
        int columnIndex = columnCount;
        int cx = 0;
        for(int i = 0;i<columnCount;i++){
            cx += columnWidths.elementAt(i);
            if(needM){
                if(cx > cellX){
                    columnIndex = i;
                    break;
                }
            }
            else{
                if(cx >= cellX){
                    columnIndex = i;
                    break;
                }
            }
        }
        return columnIndex;
    }

    public int getProcessedMaxTabularIndex(){
        return processedMaxIndex;
    }

    public IntVector getInitHeightList(){
        // The initial sizes are the baselines that changeTabularCellWidthHeight measures growth
        // against. They are returned and replaced as live lists.
        return this.initRowHeights;
    }


    public void setInitHeightList(IntVector initRowHeights){
        this.initRowHeights = initRowHeights;
    }


    public IntVector getInitWidthList(){
        return this.initColumnWidths;
    }


    public void setInitWidthList(IntVector initColumnWidths){
        this.initColumnWidths = initColumnWidths;
    }

}
