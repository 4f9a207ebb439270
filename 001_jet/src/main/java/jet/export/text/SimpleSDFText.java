/*
 * Turns report pages into delimited text rows, building one grid of cells for each body or
 * section. publish either runs the page loop on a worker thread and joins it (fast-pass
 * communicator), or walks a CommEnumeration on the calling thread. Each page goes to the inherited
 * writePage, and the overridden writeBody and writeSection hooks call buildGrid and then
 * writeGrid. buildGrid places children by their 1-based RowIndex/ColumnIndex properties, splits
 * cells that several objects share by their x/y geometry, and splices in sub-grids built for
 * subreports, cross tabs, tabulars, tables and nested containers. writeGrid turns the jagged
 * Object grid into strings, and writeRows emits them with the delimiter, quote, repeat and
 * compress options; index caches and timing counters live for the whole export.
 */
package jet.export.text;

import com.mirevo.util.JRLog;

import guitools.Painter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.reLayout.CSVTableLayout;
import jet.export.util.ExportUtil;
import jet.log.JRLoggingUtil;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;

/**
 * Implements Runnable only for the fast-pass path: publish hands this object to a new thread and
 * joins it, so run shares every field with the calling thread without running alongside it. Grid
 * building keeps state in instance fields (index caches, timing counters, cross-tab lists,
 * csvLayout, columnedTool), so one instance exports one report at a time.
 */
class SimpleSDFText extends SDFTextBase implements Runnable {
    /**
     * Guards initColumnedTool: it starts true and is set false after the first load attempt, so
     * the class load is tried at most once per exporter, even when it failed and columnedTool
     * stayed null.
     */
    private boolean finish = true;
    /**
     * Set by publish only on the fast-pass branch, just before the worker thread starts; run wraps
     * it in the PrintWriter it writes through.
     */
    private BufferedOutputStream outStream;
    /**
     * Keyed by template, not by result: every result produced from one template gets the index
     * read from the first one looked up, and the cache lives as long as the exporter, across all
     * pages.
     */
    private Map rowIndexCache = new HashMap(); // JRFact Template -> Integer RowIndex - 1
    /**
     * Filled by columnIndexOf independently of rowIndexCache, with the same per-template rule and
     * the same fallback to 0 for paragraphs.
     */
    private Map columnIndexCache = new HashMap(); // JRFact Template -> Integer ColumnIndex - 1

    /**
     * @param communicator Communicator
     */
    SimpleSDFText(Communicator communicator, TextParameter param) {
        // The communicator must be stored before publish, since both publish branches fetch pages
        // from _commu and run also reads the output encoding from it.
        JRLog.trace(4, "Exporting to Columned CSV......");
        _commu = communicator;
        getParameters(param);
    }

    @Override
    public void run() {
        String ndc = JRLoggingUtil.getNDC();
        if (ndc != null) {
            if (!ndc.equals(JRLoggingUtil.getNDC())) {
                JRLoggingUtil.setNDC(ndc);
            }
        }

        // Fast-pass pages are numbered from 1; getFastPassPage is asked for 1, 2, 3 and so on
        // until it returns null, which is the only normal end of the loop.
        int pageIndex = 1;
        // With no encoding from the communicator the writer falls back to UTF-8 and logs trace
        // 5402006 at level 5.
        String encoding = this._commu.getEncoding();
        if (encoding == null) {
            encoding = "UTF-8";
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5402006);
            }
        }
        try {
            // This branch builds its own writer over the stream saved by publish, because the
            // fast-pass branch of publish does not call super.publish.
            this.textwriter = new PrintWriter(new OutputStreamWriter(this.outStream, encoding));

            DSPage page;
            while ((page = _commu.getFastPassPage(pageIndex++)) != null) {
                // The stop flag is checked before each page, so a stop request leaves every page
                // written so far flushed and skips the remaining pages without further output.
                if (_commu.isBeStopping())
                {
                    this.textwriter.flush();
                    onStop();
                    return;
                }

                writePage(page, false);
            }

            this.textwriter.flush();
        } catch (Exception e) {
            // A failure while writing is reported rather than thrown: checkError flushes what the
            // writer still holds, the exception is logged, and each listener gets noteError with
            // this thread, code 1 and an empty message. The join in publish then returns normally.
            if (this.textwriter != null)
                this.textwriter.checkError();
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
            if (this.listeners != null) {
                for (int i = 0; i < this.listeners.length; i++) {
                    this.listeners[i].noteError(Thread.currentThread(), e, 1, "");
                }
            }
        }
    }

    private void onStop() {
    }

    /**
     * publish
     * 
     * @param outStream OutputStream
     * @throws IOException
     * @throws JRStopEngineException 
     */
    @Override
    protected void publish(BufferedOutputStream outStream) throws IOException, JRStopEngineException {
        // Two ways to get pages: a fast-pass communicator is drained through getFastPassPage on a
        // worker thread; otherwise pages come from a CommEnumeration on the calling thread. Both
        // branches hand every page to writePage with false and flush textwriter at the end.
        if (this._commu.isFastPass()) {
            this.outStream = outStream;

            // join makes publish wait for run to finish, giving the same sequencing as the other
            // branch. If the waiting thread is interrupted, the error is logged and sent to the
            // listeners, but interrupting join does not stop the worker, which may still be
            // writing when publish returns.
            Thread thread = new Thread(this);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
                if (this.listeners != null) {
                    for (int i = 0; i < this.listeners.length; i++) {
                        this.listeners[i].noteError(Thread.currentThread(), e, 1, "");
                    }
                }
            }
        } else {
            // The elapsed time logged at the end leaves out page retrieval: pageTimeMillis sums
            // only the nextElement calls, and the trace with 4402103 receives current - timestamp
            // - pageTimeMillis. For example, a 1000 ms export that spent 300 ms fetching pages
            // logs 700.
            long timestamp = System.currentTimeMillis();
            boolean pt = JRLog.isTrace(4);
            if (pt) {
                JRLog.indent("Export to Columned sdf text");
                JRLog.trace(4, 4402101, new Timestamp(timestamp));
            }
            // The base publish runs before the loop; this branch does not create textwriter
            // itself, yet the loop writes and flushes through it.
            super.publish(outStream);

            DSPage dsPage;
            long pageTimeMillis = 0;

            CommEnumeration commEnumeration = new CommEnumeration(this._commu);
            while (commEnumeration.hasMoreElements()) {
                // checkStop runs before every page is fetched, so a stop is noticed between pages,
                // never in the middle of one.
                ExportUtil.checkStop(this._commu);
                long startTimeMillis = System.currentTimeMillis();
                dsPage = (DSPage) commEnumeration.nextElement();
                pageTimeMillis += System.currentTimeMillis()-startTimeMillis;

                writePage(dsPage, false);
            }

            this.textwriter.flush();

            if (pt) {
                long current = System.currentTimeMillis();
                JRLog.trace(4, 4402102, new Timestamp(current));
                JRLog.trace(4,4402103, new Long(current - timestamp-pageTimeMillis));
                // The table, toString, layout, copy and write counters are instance fields that
                // are only ever added to, so these traces give totals over every page of this
                // export, not figures for the last page.
                JRLog.trace(4,"Relayout times("+tableTimeMillis+")isTable("+isTable+")");
                JRLog.trace(4,"To String times("+toStringTimeMillis+")");
                JRLog.trace(4,"Get layout result times("+layoutTimeMillis+")copy time("+copyTimeMillis+")");
                JRLog.trace(4,"Write objects times("+writeTimeMillis+")");
                JRLog.deIndent("Export to Columned sdf text");
            }

            if (JRLog.isAd()) {
                JRLog.print("Successed produce the Columned sdf text");
            }
        }
    }
    /**
     * Millisecond totals: layoutTimeMillis covers buildGrid for bodies, writeTimeMillis covers
     * writeGrid for bodies, and copyTimeMillis covers the array copying when sub-grids are spliced
     * or stacked; they feed only the trace lines in publish.
     */
    private long layoutTimeMillis = 0;
    private long writeTimeMillis = 0;
    private long copyTimeMillis = 0;
    /**
     * 写Body
     * @param body
     * @param pno
     * @param isPages
     */
    @Override
    protected void writeBody(DSBody body, int pno, boolean isPages) {
        // The two phases are timed separately. buildGrid returns null when no child has a usable
        // position, and writeGrid returns at once for null, so an empty body writes nothing.
        long startTimeMillis = System.currentTimeMillis();
        Object[][] grid = buildGrid((DSContainer)body);
        long endTimeMillis = System.currentTimeMillis();
        layoutTimeMillis += (endTimeMillis-startTimeMillis);
        writeGrid(grid);
        long current = System.currentTimeMillis();
        writeTimeMillis += (current-endTimeMillis);
    }
    /**
     * Set once any table object (type 262179) has been expanded; it is never reset and only
     * appears in the trace output.
     */
    private boolean isTable = false;

    /**
     * 生成网格对象(核心算法是根据坐标行,列矩阵获得对象实例)
     * @param container 容器对象
     */
    private Object[][] buildGrid(DSContainer container) {
        // Works in three passes. First, each exportable child is classified by object type; those
        // with a grid position go into items, and container types that must later be expanded also
        // go into allItems, sorted by row then column, with their position in posMap. Second,
        // items are dropped into a grid sized by the largest indices, and cells hit by several
        // objects are re-laid out from the objects' geometry. Third, each container in allItems is
        // replaced by its own sub-grid, which widens its row and may insert rows below it.
        int maxRow = -1, maxCol = -1;
        int row = 0, column = 0;
        Vector children = container.getChildren();

        Vector items = new Vector();
        Vector allItems = new Vector(5);
        Hashtable posMap = new Hashtable(5);
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult objectResult = (JRObjectResult) children.elementAt(i);
            // From here on the object returned by getFactOject is used for the type test, the
            // position and the grid entry, not the raw child.
            objectResult = getFactOject(objectResult);
            int objectType = objectResult.getObjectType();
            boolean mark = true;
            // Children that canExportToCSV rejects are skipped before any position is read.
            if (!canExportToCSV(objectResult)) continue;
            // Objects with bit 0x20 in their type are handled by exact code: the seven codes in
            // the first case list get a slot now and are expanded in the third pass, 36 and 262178
            // are placed as plain objects, and any other code is skipped without being placed.
            if ((objectType & 0x20) == 0x20) {
                switch (objectType) {
                    case 33:
                    case 34:
                    case 37:
                    case 45:
                    case 46:
                    case 262179:
                    case 262181: {
                        row = rowIndexOf(objectResult);
                        column = columnIndexOf(objectResult);
                        // A container with a negative index cannot be placed; it is logged with
                        // its 1-based position and left out of both items and allItems.
                        if (row < 0 || column < 0) {
                            if (JRLog.isError(2))
                            {
                                JRLog.error(2,2402107," " + objectType);
                                JRLog.error(2,2402108,(row + 1) + " * " + (column + 1));
                            }
                            mark = false;
                        } else {
                            // Insertion sort into allItems by (row, column): the new container
                            // goes before the first entry with a larger row, or with the same row
                            // and a larger column. Equal positions never trigger an insert, so
                            // ties keep arrival order. Example: with (0,2) and (1,0) stored, a new
                            // (0,1) lands before (0,2). The third pass relies on this order to
                            // handle the containers of one row one after another.
                            int j = 0;
                            for (j = 0; j < allItems.size(); j ++) {
                                JRObjectResult temp = (JRObjectResult) allItems.get(j);
                                int allRow = rowIndexOf(temp);
                                int allColumn = columnIndexOf(temp);
                                if (row < allRow) {
                                    allItems.insertElementAt(objectResult, j);
                                    break;
                                } else if(allRow == row && column < allColumn) {
                                    allItems.insertElementAt(objectResult, j);
                                    break;
                                }
                            }
                            if (j == allItems.size()) {
                                allItems.addElement(objectResult);
                            }
                            // posMap holds an int[] per container; later steps replace these
                            // arrays or change them in place as rows and columns shift, so the
                            // third pass always reads the container's current slot.
                            posMap.put(objectResult,new int[]{row,column});
                        }
                        break;
                    }
                    // These two codes take a position but are not expanded; their indices are not
                    // checked for being negative here, so a bad index is caught only when the grid
                    // is filled.
                    case 36:
                    case 262178: {
                        row = rowIndexOf(objectResult);
                        column = columnIndexOf(objectResult);
                        break;
                    }
                    default: {
                        if (JRLog.isAd()) {
                            JRLog.print("Now, can not treat the object: " + objectResult);
                        }
                        continue;
                    }
                }
            } else if ((objectType & 0x100) == 0x100) {
                if(((DSField)objectResult).getStartLine() == -1){
                    mark = false;
                }else{
                    row = rowIndexOf(objectResult);
                    column = columnIndexOf(objectResult);
                }
            } else if (objectType == 4096) {
                row = rowIndexOf(objectResult);
                column = columnIndexOf(objectResult);
            } else if (objectResult.getPropertyByName("RowIndex") != null) {
                row = rowIndexOf(objectResult);
                column = columnIndexOf(objectResult);
            } else {
                mark = false;
            }
            // Only marked objects count toward the grid size. A negative index leaves maxRow or
            // maxCol unchanged, and such an object is logged and dropped when the grid is filled.
            if (mark) {
                if (row > maxRow){
                    maxRow = row;
                }
                if (column > maxCol){
                    maxCol = column;
                }
                items.addElement(objectResult);
            }
        }
        
        // If nothing was marked, or every index was negative, there is no grid and null is
        // returned; callers treat null as nothing to write.
        if (maxRow < 0 || maxCol < 0) {
            return null;
        } else {
            // A rectangular grid with one slot per index, e.g. a largest row of 3 and a largest
            // column of 5 give 4 x 6. Indices are read again through the per-template caches, so
            // they match the first pass.
            Object[][] grid = new Object[maxRow + 1][maxCol + 1];
            boolean isOverlapCell = false;
            List overlapPos = null;
            int minRowOverlap = Integer.MAX_VALUE;
            int minColumnOverlap = Integer.MAX_VALUE;
            for (int i = 0; i < items.size(); i++) {
                JRObjectResult item = (JRObjectResult) items.elementAt(i);
                row = rowIndexOf(item);
                column = columnIndexOf(item);
                if(row>=0&&column>=0){
                    // Collision rule: the first object keeps the slot; a second one turns the slot
                    // into a Vector holding both, and later ones are appended to it. The position
                    // goes into overlapPos only when the Vector is created, so each crowded cell
                    // is listed once.
                    if (grid[row][column] == null) {
                        grid[row][column] = item;
                    } else if (grid[row][column] instanceof Vector){
                        Vector subItems = (Vector) grid[row][column];
                        subItems.addElement(item);
                        grid[row][column] = subItems;
                    }else {
                        isOverlapCell = true;

                        if (minRowOverlap > row) {
                            minRowOverlap = row;
                        }
                        if (minColumnOverlap > column) {
                            minColumnOverlap = column;
                        }
                        if (overlapPos == null) {
                            overlapPos = new ArrayList(2);
                        }
                        overlapPos.add(new int[]{row,column});
                        Vector subItems = new Vector();
                        subItems.addElement(grid[row][column]);
                        subItems.addElement(item);
                        grid[row][column] = subItems;
                    }
                } else {
                    if (JRLog.isError(2))
                    {
                        JRLog.error(2,2402107," " + item.getObjectType());
                        JRLog.error(2,2402108,(row + 1) + " * " + (column + 1));
                    }
                }
            }
            // Each crowded cell is split into a small sub-grid by buildPositionGrid, and the grid
            // grows by (sub rows - 1) rows and (sub columns - 1) columns. Example: a 3 x 3 grid
            // with a 2 x 2 split at (1,1) becomes 4 x 4; old (1,2) moves to (1,3), old row 2
            // becomes row 3, and the second sub-row fills (2,1) and (2,2).
            if (isOverlapCell) {
                
                for (int i = 0; i < overlapPos.size(); i++) {
                    int[] pos = (int[]) overlapPos.get(i);

                    Object[][] subGrid = buildPositionGrid((Vector) grid[pos[0]][pos[1]]);
                    if(subGrid==null) continue;
                    Object[][] grid2 = new Object[grid.length + subGrid.length - 1][grid[0].length+subGrid[0].length-1];
                    // Rows above the split and the part of the split row left of the crowded cell
                    // are copied unchanged.
                    for (int j = 0; j < pos[0]; j++) {
                        System.arraycopy(grid[j],0,grid2[j],0,grid[j].length);
                    }
                    System.arraycopy(grid[pos[0]],0,grid2[pos[0]],0,pos[1]);
                    for (int j = 0; j < subGrid[0].length; j++) {
                        grid2[pos[0]][pos[1]+j] = subGrid[0][j];
                        // Container objects that move must have their posMap entry updated;
                        // otherwise the third pass would splice their sub-grid in at the old
                        // coordinates.
                        if(isContainerType(subGrid[0][j])){
                            posMap.put(subGrid[0][j],new int[]{pos[0],pos[1]+j});
                        }
                    }

                    // Crowded cells not yet processed are shifted the same way: on the same row
                    // and to the right they move right by (sub columns - 1), on lower rows they
                    // move down by (sub rows - 1), and those to the left on the same row stay.
                    for (int k = i + 1; k < overlapPos.size(); k++) {
                        int[] pos2 = (int[]) overlapPos.get(k);
                        if (pos2[0] == pos[0]) {
                            if (pos2[1] > pos[1]) {
                                overlapPos.set(k,new int[]{pos2[0],pos2[1]+subGrid[0].length-1});
                            }
                        } else if (pos2[0] > pos[0]) {
                            overlapPos.set(k,new int[]{pos2[0]+subGrid.length-1,pos2[1]});
                        }
                    }

                    // The rest of the split row is shifted right past the inserted sub-row.
                    for (int j = pos[1] + 1; j < grid[pos[0]].length; j++) {
                        grid2[pos[0]][j+subGrid[0].length-1] = grid[pos[0]][j];
                        if(isContainerType(grid[pos[0]][j])){
                            posMap.put(grid[pos[0]][j],new int[]{pos[0],j+subGrid[0].length-1});
                        }
                    }

                    // Sub-rows after the first go into rows that are new to grid2, starting at the
                    // split column; slots left of them remain null.
                    for (int j = 1; j < subGrid.length; j++) {
                        for(int k=0;k<subGrid[j].length;k++){
                            grid2[pos[0]+j][pos[1]+k] = subGrid[j][k];
                            if(isContainerType(subGrid[j][k])){
                                posMap.put(subGrid[j][k],new int[]{pos[0]+j,pos[1]+k});
                            }
                        }
                    }

                    // Every old row below the split moves down by (sub rows - 1).
                    for (int j = pos[0] + 1; j < grid.length; j++) {
                        for (int k = 0; k < grid[j].length; k++) {
                            grid2[j+subGrid.length-1][k] = grid[j][k];
                            if(isContainerType(grid[j][k])){
                                posMap.put(grid[j][k],new int[]{j+subGrid.length-1,k});
                            }
                        }
                    }

                    grid = grid2;
                }
            }
            
            // Third pass: containers are expanded in allItems order, top row first and left to
            // right within a row. orow is the row of the last container expanded into more than
            // one cell, and moveCount is the number of rows already inserted below it, so
            // containers sharing a row share the inserted rows.
            int len = allItems.size();
            int rows = grid.length;
            int orow = -1;
            int moveCount = 0;
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    JRObjectResult base = (JRObjectResult) allItems.elementAt(i);
                    // The position comes from posMap, which reflects all shifts made so far, not
                    // from the RowIndex and ColumnIndex properties.
                    int[] baseObjPos = (int[]) posMap.get(base);
                    int bRow = baseObjPos[0];
                    int bColumn = baseObjPos[1];
                    base = getFactOject(base);
                    int objectType = base.getObjectType();
                    Object[][] other = null;
                    if ((objectType & 0x20) == 0x20) {
                        switch (objectType) {
                            // Type 33 first loads the columned tool once and hands it this
                            // subreport, then stacks the subreport's contents vertically.
                            case 33: {
                                initColumnedTool();
                                if(columnedTool != null){
                                    columnedTool.setSubCor((DSSubReport)base);
                                }
                                other = buildSubReportGrid((DSSubReport)base,bRow,bColumn);
                                break;
                            }
                            case 34: {
                                other = buildCrossTabGrid((DSCrossTab)base);
                                break;
                            }
                            case 37:
                            // For 37 and 45 the Horizontal property picks the layout: true joins
                            // the subreport's parts side by side with collectSubReportGrid; false
                            // or absent stacks them with buildSubReportGrid.
                            case 45: {
                                boolean horizontal = false;
                                Propertiable property = base.getPropertyByName("Horizontal");
                                if (property != null) {
                                    horizontal = ((Boolean) property.getObject()).booleanValue();
                                }
                                if (horizontal) {
                                    other = collectSubReportGrid((DSSubReport)base,bRow,bColumn);
                                } else {
                                    other = buildSubReportGrid((DSSubReport)base,bRow,bColumn);
                                }
                                break;
                            }
                            case 46:
                                other = buildTabularGrid((DSTabular)base);
                                break;
                            // Table objects are laid out by the shared CSVTableLayout; the time
                            // spent is added to tableTimeMillis.
                            case 262179: {
                                long startTimeMillis = System.currentTimeMillis();
                                other = buildTableObjectGrid((DSTableObject)base,bRow,bColumn);
                                long endTimeMillis = System.currentTimeMillis();
                                tableTimeMillis += (endTimeMillis-startTimeMillis);
                                isTable = true;
                                break;
                            }
                            // Nested containers of type 262181 recurse into buildGrid, so their
                            // own containers are expanded by the same rules.
                            case 262181:
                                other = buildGrid((DSContainer)base);
                                break;
                            default: {
                                if(JRLog.isAd()){
                                    JRLog.print("Now, can not treat this object"+base );
                                }
                                break;
                            }
                        }
                    }
                    if(other != null){
                        long startTimeMillis = System.currentTimeMillis();
                        // A 1 x 1 sub-grid simply replaces the container in its slot, with no
                        // shift.
                        if(other.length == 1 && other[0].length == 1) {
                            grid[bRow][bColumn] = other[0][0];
                        } else {
                            // The extra rows needed are other.length - 1, minus what earlier
                            // containers on the same row already inserted. Example: on row 2, a
                            // first container returns 4 rows and inserts 3 (moveCount 3); a second
                            // one returning 3 rows needs 2, which fit, so its deltaRows is 0. A
                            // container on a new row resets moveCount.
                            int deltaOlen = other.length - 1;
                            int deltaRows = 0;

                            if(orow == bRow) {
                                if(moveCount < deltaOlen) {
                                    deltaRows = deltaOlen - moveCount;
                                }
                            } else {
                                moveCount = 0;
                                deltaRows = deltaOlen;
                            }
                            orow = bRow;
                            rows += deltaRows;
                            Object[][] mgg = new Object[rows][];
                            // When rows are added, the rows after those already inserted for this
                            // base row move down by deltaRows, and the posMap rows of containers
                            // in them rise by the same amount. Without new rows, every row below
                            // the base row keeps its index.
                            if(deltaRows > 0) {
                                for(int m = bRow + 1 + moveCount; m < grid.length; m++) {
                                    mgg[m+deltaRows] = new Object[grid[m].length];
                                    System.arraycopy(grid[m],0,mgg[m+deltaRows],0,grid[m].length);
                                    for(int n = 0; n < grid[m].length; n++) {
                                        int[] movePos;
                                        if(grid[m][n] != null
                                                && posMap.containsKey(grid[m][n])) {
                                            movePos = (int[])posMap.get(grid[m][n]);
                                            movePos[0] += deltaRows;
                                            posMap.put(grid[m][n],movePos);
                                        }
                                    }
                                }
                            } else {
                                for(int m = bRow + 1; m < grid.length; m++) {
                                    mgg[m+deltaRows] = new Object[grid[m].length];
                                    System.arraycopy(grid[m],0,mgg[m+deltaRows],0,grid[m].length);
                                }
                            }
                            // Rows above the base row are copied unchanged.
                            for(int m = 0; m < bRow; m++) {
                                mgg[m] = new Object[grid[m].length];
                                System.arraycopy(grid[m],0,mgg[m],0,grid[m].length);
                            }
                            // Sub-grid row 0 replaces the container in the base row, widening that
                            // row by (sub columns - 1), and later containers on that row get their
                            // posMap column raised to match. Sub-rows that fall on rows inserted
                            // earlier for this base row keep those rows' contents (when the
                            // container is not in column 0) and are laid over them from the
                            // container column; sub-rows beyond them get fresh rows, empty left of
                            // that column.
                            for(int m = 0; m < other.length; m++) {
                                if(m == 0) {
                                    mgg[m+bRow] = new Object[grid[m+bRow].length+other[m].length-1];
                                    if(bColumn != 0) {
                                        System.arraycopy(grid[bRow],0,mgg[bRow],0,bColumn);
                                    }
                                    if(grid[bRow+m].length - bColumn -1 > 0) {
                                        System.arraycopy(grid[bRow],bColumn + 1,mgg[bRow],bColumn + other[0].length,grid[bRow+m].length - bColumn -1);
                                    }
                                    for(int n = bColumn + 1; n < grid[bRow].length; n++) {
                                        if(grid[bRow][n] != null && posMap.containsKey(grid[bRow][n])){
                                            int movePos[] = null;
                                            movePos = (int[])posMap.get(grid[bRow][n]);
                                            movePos[1] += other[0].length - 1;
                                            posMap.put(grid[bRow][n],movePos);
                                        }
                                    }
                                } else if(m <= moveCount) {
                                    int oLen = grid[bRow+m].length;
                                    if(oLen < bColumn+1) {
                                        oLen = bColumn+1;
                                    }
                                    mgg[m+bRow] = new Object[oLen+other[m].length-1];
                                    if(bColumn != 0) {
                                        System.arraycopy(grid[bRow+m],0,mgg[bRow+m],0,grid[bRow+m].length);
                                    }
                                } else {
                                    // 行为膨胀行
                                    mgg[m+bRow] = new Object[other[m].length+bColumn];
                                }
                                System.arraycopy(other[m],0,mgg[bRow+m],bColumn,other[m].length);
                            }
                            // From here the grid is jagged, with rows of different lengths;
                            // writeGrid copes by sizing its output to the widest row.
                            grid = mgg;
                            moveCount += deltaRows;
                        }
                        long endTimeMillis = System.currentTimeMillis();
                        copyTimeMillis += (endTimeMillis-startTimeMillis);
                    }
                }
            }
            return grid;
        }
    }
    /**
     * Recognises the same container codes as the first pass, and only for DSContainer instances;
     * used to keep posMap current when crowded cells are split.
     */
    private boolean isContainerType(Object object) {
        if(object instanceof DSContainer){
            switch(((JRVisiableResult)object).getObjectType()) {
                case 33:
                case 34:
                case 37:
                case 45:
                case 46:
                case 262179:
                case 262181: {
                    return true;
                }
                default: {
                   return false;
                }
            }
        } else {
            return false;
        }
    }
    /**
     * Lays out the objects that share one cell by their geometry. Each distinct y*height becomes a
     * row candidate and each distinct x*width a column candidate; countPositions merges the
     * candidates into bands and replaces each map value with its band number, which the second
     * loop reads back. Two objects in the same row and column band land in one slot, and the later
     * one wins. Example: objects at y=0,h=20 and y=5,h=10 share row band 0, since 5 is below the
     * midpoint 10.
     */
    private Object[][] buildPositionGrid(Vector item) {
        Object[][] grid = null;
        if(item == null) {
            return null;
        }
        Hashtable rowTrack = new Hashtable(3);
        Hashtable columnTrack = new Hashtable(3);
 
            for(int j = 0; j < item.size(); j++) {
                JRVisiableResult objectPosition = (JRVisiableResult) item.get(j);
                int x = objectPosition.getX();
                int y = objectPosition.getY();
                int width = objectPosition.getWidth();
                int height = objectPosition.getHeight();
 
                String rowKey = y + "*" + height;
                String columnKey = x + "*" + width;
                if (rowTrack.get(rowKey) == null) {
                    rowTrack.put(rowKey, new PosSize(y,height));
                }
 
                if (columnTrack.get(columnKey) == null) {
                    columnTrack.put(columnKey, new PosSize(x,width));
                }
            }
 
            grid = new Object[countPositions(rowTrack)][countPositions(columnTrack)];
 
            for (int j = 0; j < item.size(); j++) {
                JRVisiableResult objectPosition = (JRVisiableResult) item.get(j);
                int x = objectPosition.getX();
                int y = objectPosition.getY();
                int width = objectPosition.getWidth();
                int height = objectPosition.getHeight();
 
                String rowKey = y + "*" + height;
                String columnKey = x + "*" + width;
 
                int rowNum = ((Integer) rowTrack.get(rowKey)).intValue();
                int columnNum = ((Integer) columnTrack.get(columnKey)).intValue();
 
                grid[rowNum][columnNum] = objectPosition;
            }
            rowTrack.clear();
            rowTrack = null;
            columnTrack.clear();
            columnTrack = null;
        return grid;
    }
 
     /**
      * 生成子报表网格(子报表内容横向拼接)
      * @param subReport 子报表对象
      */
    private Object[][] collectSubReportGrid(DSSubReport subReport, int deltaRow, int deltaColumn) {
        // Builds each part of the subreport as a grid and joins the grids side by side with
        // concatGrids, so the parts become column blocks instead of row blocks. Sections (bit
        // 0x200), bodies (262177), nested subreports (stacked internally) and other 0x20
        // containers are used; other children are ignored. The result is null if no part yields a
        // grid.
        Object[][] grid = null;
        int objectType;
        Vector temp = subReport.getChildren();
        for (int i = 0; i < temp.size(); i++) {
            JRObjectResult factObject = (JRObjectResult) temp.elementAt(i);
            factObject = getFactOject(factObject);
            objectType = factObject.getObjectType();
            if (canExportToCSV(factObject)) {
                if ((objectType & 0x200) == 0x200) {
                    grid = concatGrids(grid,buildGrid((DSSection)factObject));
                } else if(objectType == 262177) {
                    grid = concatGrids(grid,buildGrid((DSBody)factObject));
                } else if (factObject instanceof DSSubReport) {
                    grid = concatGrids(grid,buildSubReportGrid((DSSubReport)factObject,deltaRow,deltaColumn));
                } else if((objectType & 0x20) == 0x20) {
                    grid = concatGrids(grid,buildGrid((DSContainer)factObject));
                }
            }
        }
        return grid;
    }
    /**
     * Builds a grid for a tabular from its cells' RowIndex/ColumnIndex, then replaces each cell
     * with the grid built from its contents. Cells with a negative index are logged and skipped.
     * maxRow and maxColumn start at 0, so the grid is at least 1 x 1 even when no cell is usable.
     */
    private Object[][] buildTabularGrid(DSTabular tabular) {
        List cells = tabular.getChildren();
        int amount = cells.size();
        int maxRow = 0;
        int maxColumn = 0;
 
        Vector sortedCell = new Vector();
        Hashtable cellMap = new Hashtable();
 
        for (int j = 0; j < amount; j++) {
            DSTabularCell cell = (DSTabularCell)cells.get(j);
 
            if (canExportToCSV(cell)) {
                int row = rowIndexOf(cell);
                int column = columnIndexOf(cell);
 
                if (row < 0 || column < 0) {
                    if (JRLog.isError(2))
                    {
                        JRLog.error(2,2402109,row + " * " + column);
                    }
                    continue;
                }
 
                if (row > maxRow) {
                    maxRow = row;
                }
 
                if (column > maxColumn) {
                    maxColumn = column;
                }
 
                // Cells are kept in row order: a new cell goes before the first stored cell with a
                // larger row, so cells of one row stay in arrival order.
                int size = sortedCell.size();
                int k = 0;
                for (k = 0; k < size; k++) {
                    int[] cellPosition = (int[]) cellMap.get(sortedCell.get(k));
                    if (row < cellPosition[0]) {
                        sortedCell.add(k, cell);
                        break;
                    }
                }
                if (k == size) {
                    sortedCell.add(cell);
                }
 
                cellMap.put(cell, new int[]{row, column});
            }
        }
 
        Object[][] grid = new Object[maxRow + 1][maxColumn + 1];
        int csize = sortedCell.size();
        // After sorting, the list returned by getChildren is cleared; from here the cells are
        // reached only through sortedCell and cellMap.
        cells.clear();
        for (int j = 0; j < csize; j++) {
            int[] cellPosition = (int[]) cellMap.get((DSTabularCell) sortedCell.get(j));
            int row = cellPosition[0];
            int column = cellPosition[1];
            // Same collision rule as buildGrid: a second cell turns the slot into a Vector; such
            // slots are not split further here.
            if (grid[row][column] == null) {
                grid[row][column] = sortedCell.get(j);
            } else if (grid[row][column] instanceof Vector){
                Vector subCells = (Vector) grid[row][column];
                subCells.add(sortedCell.get(j));
            }else {
                Vector cs = new Vector(2);
                cs.add(grid[row][column]);
                cs.add(sortedCell.get(j));
                grid[row][column] = cs;
            }
        }
 
        // Expansion pass. cellMap entries are int[] arrays changed in place as rows and columns
        // shift, and each cell's entry is removed once it is expanded, so processed cells are not
        // shifted again. ceils holds the extra row count of the last expanded cell on the current
        // row and is reset to -1 when the row changes.
        Object[][] extendGrid = null;
        int ceils = -1;
        int orow = -1;
        for (int j = 0; j < csize; j++) {
            DSTabularCell baseCell = (DSTabularCell) sortedCell.get(j);
            int[] cellPosition = (int[]) cellMap.remove(baseCell);
            int baseRow = cellPosition[0];
            int baseColumn = cellPosition[1];
            
            if(orow != baseRow) {
                ceils = -1;
            }
            // A cell whose contents give no grid stays as it was, and neither orow nor ceils
            // changes.
            extendGrid = buildCellGrid(baseCell);
            if(extendGrid == null || extendGrid.length == 0) {
                continue;
            }
            orow = baseRow;
            int deltaRows = extendGrid.length-1;
            Object[][] mgg = null;
            // The cell's extra rows fit within rows already inserted for this row, so the grid
            // keeps its height. Example: a first cell on row 0 that gives 3 rows sets ceils to 2;
            // a second that gives 2 rows has deltaRows 1, so it is laid over rows 0 and 1 from its
            // own column.
            if(deltaRows <= ceils) {
                mgg = new Object[grid.length][];
                for(int k = 0; k < baseRow; k++) {
                    mgg[k] = new Object[grid[k].length];
                    System.arraycopy(grid[k],0,mgg[k],0,grid[k].length);
                }
                
                for(int k = 0; k <= deltaRows; k++) {
                    int r = baseRow + k;
                    if(k == 0) {
                        // Row 0 of the cell grid replaces the cell and pushes the rest of the row
                        // right by (cell grid width - 1); cells still waiting in cellMap on that
                        // row get the same column shift.
                        mgg[r] = new Object[grid[baseRow].length+extendGrid[k].length-1];
                        System.arraycopy(grid[r],0,mgg[r],0,baseColumn);
                        System.arraycopy(extendGrid[k],0,mgg[r],baseColumn,extendGrid[k].length);
                        for(int n = baseColumn + 1; n < grid[r].length; n++) {
                            Object obj = grid[r][n];
                            if(obj != null) {
                                if(cellMap.containsKey(obj)) {
                                    int[] mp = (int[])cellMap.get(obj);
                                    mp[1] = mp[1] + extendGrid[0].length-1;
                                }
                                mgg[r][n+extendGrid[k].length-1] = obj;
                            }
                        }
                    } else {
                        mgg[baseRow+k] = new Object[baseColumn+extendGrid[k].length];
                        System.arraycopy(grid[r],0,mgg[r],0,baseColumn);
                        System.arraycopy(extendGrid[k],0,mgg[r],baseColumn,extendGrid[k].length);
                    }
                }
                
                // Rows below the expanded block are reused as they are, not copied.
                for(int k = baseRow+deltaRows+1; k < grid.length; k++){
                    mgg[k] = grid[k];
                }

            } else {
                // More rows are needed: all of deltaRows when nothing was inserted for this row
                // yet (ceils is -1 or 0), otherwise only the part beyond ceils. Example: ceils 1
                // and deltaRows 3 add 2 rows.
                int extraRows;
                if(ceils > 0) {
                    extraRows = deltaRows-ceils;
                } else {
                    extraRows = deltaRows;
                }
                mgg = new Object[grid.length+extraRows][];
                for(int k = 0; k < baseRow; k++) {
                    mgg[k] = new Object[grid[k].length];
                    System.arraycopy(grid[k],0,mgg[k],0,grid[k].length);
                }
                // First expansion on this row: the cell grid's rows after the first become new
                // rows holding only its block, and every later row moves down by deltaRows, with
                // waiting cells in those rows shifted in cellMap.
                if(ceils <= 0) {
                    for(int k = 0; k <= extraRows; k++) {
                        int r = k + baseRow;
                        if(k == 0) {
                            mgg[r] = new Object[grid[r].length+extendGrid[k].length-1];
                            System.arraycopy(grid[r],0,mgg[r],0,baseColumn);
                            System.arraycopy(extendGrid[k],0,mgg[r],baseColumn,extendGrid[k].length);
                            for(int n = baseColumn + 1; n < grid[r].length; n++) {
                                Object obj = grid[r][n];
                                if(obj != null && cellMap.containsKey(obj)) {
                                    int[] mp = (int[])cellMap.get(obj);
                                    mp[1] = mp[1] + extendGrid[0].length-1;
                                }
                                mgg[r][n+extendGrid[k].length-1] = obj;
                            }
                        } else {
                            mgg[baseRow+k] = new Object[baseColumn+extendGrid[k].length];
                            System.arraycopy(extendGrid[k],0,mgg[r],baseColumn,extendGrid[k].length);
                        }
                    }
                    for(int k = baseRow + 1; k < grid.length; k++) {
                        int bn = grid[k].length;
                        mgg[k+deltaRows] = new Object[grid[k].length];
                        System.arraycopy(grid[k],0,mgg[k+deltaRows],0,grid[k].length);
                        for(int n = 0; n < bn; n++) {
                            if(grid[k][n] != null
                                    && cellMap.containsKey(grid[k][n])) {
                                int[] mp = (int[])cellMap.get(grid[k][n]);
                                mp[0] = mp[0] + deltaRows;
                            }
                        }
                    }
                } else {
                    // Rows inserted earlier for this row are overlaid up to ceils, the remaining
                    // sub-rows become new rows, and the old rows after the inserted ones move down
                    // by deltaRows - ceils.
                    for(int k = 0; k <= ceils; k++) {
                        int r = k + baseRow;
                        if(k == 0) {
                            mgg[r] = new Object[grid[r].length+extendGrid[k].length-1];
                            System.arraycopy(grid[r],0,mgg[r],0,baseColumn);
                            System.arraycopy(extendGrid[k],0,mgg[r],baseColumn,extendGrid[k].length);
                            for(int n = baseColumn + 1; n < grid[r].length; n++) {
                                Object obj = grid[r][n];
                                if(obj != null) {
                                    if(cellMap.containsKey(obj)) {
                                        int[] mp = (int[])cellMap.get(obj);
                                        mp[1] = mp[1] + extendGrid[0].length-1;
                                    }
                                    mgg[r][n+extendGrid[k].length-1] = obj;
                                }
                            }
                        } else {
                            mgg[baseRow+k] = new Object[baseColumn+extendGrid[k].length];
                            System.arraycopy(grid[r],0,mgg[r],0,baseColumn);
                            System.arraycopy(extendGrid[k],0,mgg[r],baseColumn,extendGrid[k].length);
                        }
                    }
                    for(int k = ceils+1; k<=deltaRows; k++){
                        mgg[baseRow+k] = new Object[baseColumn+extendGrid[k].length];
                        System.arraycopy(extendGrid[k],0,mgg[baseRow+k],baseColumn,extendGrid[k].length);
                    }
                    for(int k = baseRow+ceils+1; k < grid.length; k++){
                        int bn = grid[k].length;
                        int nRow = k+deltaRows-ceils;
                        mgg[nRow] = new Object[grid[k].length];
                        System.arraycopy(grid[k],0,mgg[nRow],0,grid[k].length);
                        for(int n = 0; n < bn; n++) {
                            if(grid[k][n] != null
                                    && cellMap.containsKey(grid[k][n])) {
                                int[] mp = (int[])cellMap.get(grid[k][n]);
                                mp[0] = mp[0] + deltaRows-ceils;
                            }
                        }
                    }
                }
            }
            grid = mgg;
            // Remembers this cell's extra rows for the next cell on the same row.
            ceils = deltaRows;
        }
        sortedCell.clear();
        return grid;
    }
    /**
     * A tabular cell is a container, so its contents go through buildGrid with all its placement
     * and expansion rules.
     */
    private Object[][] buildCellGrid(DSTabularCell cell) {
        return buildGrid(cell);
    }
    private long tableTimeMillis = 0;
    /**
     * 构建表格对象的网格, 由CSVTableLayout完成布局
     */
    private Object[][] buildTableObjectGrid(DSTableObject tableObject, int deltaRow, int deltaColumn) {
        // With newEngine fixed at 0, the table is handed to one CSVTableLayout kept in csvLayout
        // for the whole export: it is created on first use, each table is registered before its
        // grid is requested, and free releases it.
        final int newEngine=0;
        if(newEngine==0){
                if(csvLayout == null){
                    csvLayout = new CSVTableLayout();
                }
                csvLayout.register(tableObject);
                return csvLayout.getTableObject(tableObject);
        }
        List rowList = tableObject.getChildren();
        Object[][] grids = null;
        ArrayList rowArray = new ArrayList();
        ArrayList columnArray = new ArrayList();
        ArrayList cells = new ArrayList();
        Hashtable rows = new Hashtable();
        Hashtable columns = new Hashtable();
        boolean horizontal = ((Boolean)tableObject.getPropertyByName("Horizontal").getObject()).booleanValue();
        int rowNumbers = rowList.size();
        for(int i=0;i<rowNumbers;i++){
            JRObjectResult rowObj = (JRObjectResult)rowList.get(i);
            if(rowObj instanceof DSTableRow){
                DSTableRow row = (DSTableRow)rowObj;
                if(!canExportToCSV(row)){
                    continue;
                }
                List cellList = row.getChildren();
                for(int j=0;j<cellList.size();j++){
                    DSTableCell tempCell = (DSTableCell)cellList.get(j);
                    if(!canExportToCSV(tempCell)){
                        continue;
                    }
                    int rowIndex,columnIndex;
                    if(horizontal){
                        rowIndex = ((JRVisiableResult)tempCell.getParent()).getX();
                        columnIndex = tempCell.getY();
                    }else{
                        columnIndex = ((JRVisiableResult)tempCell.getParent()).getY();
                        rowIndex = tempCell.getX();
                    }
                    Integer rowKey = new Integer(rowIndex);
                    Integer columnKey = new Integer(columnIndex);
                    CRInfor crInfor = null;
                    CRInfor ccInfor = null;
                    if((crInfor = (CRInfor)rows.get(rowKey)) == null){
                        crInfor = new CRInfor();
                        rows.put(rowKey,crInfor);
                    }
                    if((ccInfor = (CRInfor)columns.get(columnKey)) == null){
                        ccInfor = new CRInfor();
                        columns.put(columnKey,ccInfor);
                    }
                    if(registerCell(tempCell,crInfor,ccInfor)){
                        cells.add(tempCell);
                        if(!rowArray.contains(rowKey)){
                            rowArray.add(rowKey);
                        }
                        if(!columnArray.contains(columnKey)){
                            columnArray.add(columnKey);
                        }
                    }
                }
            }
        }
        int[] rowOrders = new int[rowArray.size()];
        int[] columnOrders = new int[columnArray.size()];
        int begin = 0;
        if(rowArray.size()>0){
            for(int i=0;i<rowArray.size();i++){
                int existsRow = ((Integer)rowArray.get(i)).intValue();
                int k = 0;
                for(;k<begin && rowOrders[k]!=-1&&rowOrders[k]<=existsRow;k++);
                System.arraycopy(rowOrders,k,rowOrders,k+1,begin-k);
                rowOrders[k] = existsRow;
                begin ++ ;
            }
        }
       begin = 0;
       if(columnArray.size()>0){
            for(int i=0;i<columnArray.size();i++){
                int existsColumn = ((Integer)columnArray.get(i)).intValue();
                int k = 0;
                for(;k<begin && columnOrders[k]!=-1&&columnOrders[k]<=existsColumn;k++);
                System.arraycopy(columnOrders,k,columnOrders,k+1,begin-k);
                columnOrders[k] = existsColumn;
                begin ++ ;
             }
        }
        
        Hashtable rowMap = new Hashtable(rowOrders.length);
        Hashtable columnMap = new Hashtable(columnOrders.length);
        
        int rn = 0;
        for(int i=0;i<rowOrders.length;i++){
            Integer rowKey = new Integer(rowOrders[i]);
            CRInfor rowInfor = (CRInfor)rows.get(rowKey);
            if(rowInfor != null){
                rowMap.put(rowKey,new Integer(rn));
                rowInfor.buildIndex();
                rn += rowInfor.span;
            }
        }
        int cn = 0;
        for(int i=0;i<columnOrders.length;i++){
            Integer columnKey = new Integer(columnOrders[i]);
            CRInfor columnInfor = (CRInfor)columns.get(columnKey);
            if(columnInfor != null){
                columnMap.put(columnKey,new Integer(cn));
                columnInfor.buildIndex();
                cn += columnInfor.span;
            }
        }
        
        grids = new Object[cn][rn];
        for(int i=0;i<cells.size();i++){
            DSTableCell cell = (DSTableCell)cells.get(i);
            int rowIndex,columnIndex;
            if(horizontal){
                rowIndex = ((JRVisiableResult)cell.getParent()).getX();
                columnIndex = cell.getY();
            }else{
                columnIndex = ((JRVisiableResult)cell.getParent()).getY();
                rowIndex = cell.getX();
            }
            Integer rowKey = new Integer(rowIndex);
            Integer columnKey = new Integer(columnIndex);
            CRInfor rowInfor = (CRInfor)rows.get(rowKey);
            CRInfor columnInfor = (CRInfor)columns.get(columnKey);
            int gridRow = ((Integer)rowMap.get(rowKey)).intValue();
            int gridColumn = ((Integer)columnMap.get(columnKey)).intValue();
            
            List cellList = cell.getChildren();
            
            for(int j=0;j < cellList.size();j++){
                JRObjectResult temp = (JRObjectResult)cellList.get(j);
                if(canExportToCSV(temp)){
                    JRVisiableResult result = (JRVisiableResult)temp;
                    int rowOffset = columnInfor.indexOf(new PosSize(result.getY(),result.getHeight()));
                    int columnOffset = rowInfor.indexOf(new PosSize(result.getX(),result.getWidth()));
                    grids[gridColumn + rowOffset][gridRow + columnOffset] = getValue(result);
                }
            }
        }
        return grids;
    }
    
    /**
     * Records how many sub-positions a table cell needs along each axis. Both infos stop growing
     * first, so addPos extends the widest list only when this cell has just raised the span. A
     * null or empty child list, or a single child that canExportToCSV rejects, registers nothing
     * and returns false; one exportable child counts 1 on each axis.
     */
    private boolean registerCell(DSTableCell cell,CRInfor rowInfor,CRInfor columnInfor){
        List objectList = cell.getChildren();
            rowInfor.stopGrowing();
            columnInfor.stopGrowing();

            if(objectList != null){
                int cn = objectList.size();

                if(cn == 0){
                    return false;
                }else if(cn == 1){
                    JRObjectResult temp = (JRObjectResult)objectList.get(0);
                    if(canExportToCSV(temp)){
                        JRVisiableResult result = (JRVisiableResult)objectList.get(0);
                        int x = result.getX();
                        int y = result.getY();
                        int width = result.getWidth();
                        int height = result.getHeight();
                        rowInfor.addWithCount(new PosSize(x,width),1);
                        columnInfor.addWithCount(new PosSize(y,height),1);
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    // With several children, the distinct y*height and x*width pairs are merged
                    // into bands by countPositions, giving rn rows and cnn columns. Example: two
                    // fields side by side at the same y give rn 1 and cnn 2, so the row info gets
                    // the first x with count 2 and the second x through addPos, while the column
                    // info gets count 1.
                    int rn = -1;
                    int cnn = -1;
                    Vector contained = new Vector(cn);
                    Hashtable rows = new Hashtable(cn);
                    Hashtable columns = new Hashtable(cn);
                    for(int i=0;i<cn;i++){
                        JRObjectResult temp = (JRObjectResult)objectList.get(i);
                        if(canExportToCSV(temp)){
                            JRVisiableResult result = (JRVisiableResult)temp;
                            int x = result.getX();
                            int y = result.getY();
                            int width = result.getWidth();
                            int height = result.getHeight();
                            String rowKey = y+"*"+height;
                            String columnKey = x+"*"+width;
                            
                            contained.add(result);
                            
                            if(rows.get(rowKey) == null){
                                rows.put(rowKey,new PosSize(y,height));
                            }
                            if(columns.get(columnKey) == null){
                                columns.put(columnKey,new PosSize(x,width));
                            }
                        }
                    }
                    rn = countPositions(rows);
                    cnn = countPositions(columns);
                    rows.clear();
                    rows = null;
                    columns.clear();
                    columns = null;
                    
                    for(int i=0;i<contained.size();i++){
                        JRVisiableResult result = (JRVisiableResult)contained.get(i);
                        int x = result.getX();
                        int y = result.getY();
                        int width = result.getWidth();
                        int height = result.getHeight();
                        if(i == 0){
                            rowInfor.addWithCount(new PosSize(x,width),cnn);
                            columnInfor.addWithCount(new PosSize(y,height),rn);
                        }else{
                            if(rn>1){
                                columnInfor.addPos(new PosSize(y,height));
                            }
                            if(cnn>1){
                                rowInfor.addPos(new PosSize(x,width));
                            }
                        }
                    }
                    return true;
                }
            }
        return false;
    }
 
    /**
     * Joins two grids side by side. The base width is taken from its first row, the appended block
     * is padded to its widest row, and the result is as tall as the taller input. Example: a 2 x 3
     * base and an append with rows of width 2, 4 and 1 give a 3 x 7 grid, with the append starting
     * at column 3. A null or empty append returns base unchanged, which may be null; a null base
     * yields a padded copy of append.
     */
    private Object[][] concatGrids(Object[][] base, Object[][]append){
 
        if(append == null || append.length == 0){
            return base;
        }else{
            int maxLen = -1;
            Object[][] temp = null;
            for(int i=0;i<append.length;i++){
                if(maxLen < append[i].length){
                    maxLen  = append[i].length;
                }
            }
            if(base == null){
                temp = new Object[append.length][maxLen];
                for(int i=0;i<append.length;i++){
                    System.arraycopy(append[i],0,temp[i],0,append[i].length);
                }
            }else{
                Object[][] params = base;
                int cn = 0;
                cn = params[0].length;
                
                int cr = 0;
                cr = params.length;
                if(append.length>cr){
                    cr = append.length;
                }
                temp = new Object[cr][cn+maxLen];
                for(int j=0;j<params.length;j++){
                    System.arraycopy(params[j],0,temp[j],0,params[j].length);
                }
                for(int j=0;j<append.length;j++){
                    System.arraycopy(append[j],0,temp[j],cn,append[j].length);
                }
            }
            return temp;
        }
    }
    /**
     * 将位置按坐标排序合并为网格序号, 返回网格数
     */
    private int countPositions(Hashtable crInforMap){
        if(crInforMap.size() == 0)  return 0;
        else{
           PosSize[] objs = new PosSize[crInforMap.size()];
           int begin = 0;
           
           for(Enumeration elements = crInforMap.elements(); elements.hasMoreElements();){
               PosSize current = (PosSize)elements.nextElement();
               
               int k = 0;
               for(; k < begin && current.pos >= objs[k].pos ;k++){
                   if(current.pos == objs[k].pos){
                       if(current.size > objs[k].size){
                           break;
                       }
                   }
               }
               System.arraycopy(objs,k,objs,k + 1,begin - k);
               objs[k] = current;
               begin ++ ;
           }
          
           // Example: (0,20), (5,10), (30,20) give a midpoint of 10; 5 joins band 0, and 30 starts
           // band 1 with midpoint 40, so 2 is returned.
           int templetRow = objs[0].pos + objs[0].size / 2;
           crInforMap.clear();
           
           int rn = 0;
           crInforMap.put(keyOf(objs[0]),new Integer(rn));
           for(int i=0;i<objs.length;i++){
                   if(objs[i].pos < templetRow){
                      crInforMap.put(keyOf(objs[i]),new Integer(rn));
                   }else{
                      rn ++ ;
                      crInforMap.put(keyOf(objs[i]),new Integer(rn));
                      templetRow = objs[i].pos + objs[i].size / 2;
                   }
           }
           return rn + 1;
        }
    }
    
    /**
     * Must build the same pos*size key as the callers that fill the map, since countPositions
     * re-puts entries under this key.
     */
    private String keyOf(PosSize posSize){
        return posSize.pos+"*"+posSize.size;
    }
    
    /***
     * 获取字段对象的文本
     * @param obj JRVisiableResult
     * @return TextValue
     */
    private TextValue getValue(JRVisiableResult obj){
        // Only field objects (bit 0x100) produce text; anything else gives null and leaves its
        // slot empty.
        TextValue text = null;
        if((obj.getObjectType()&0x100) == 0x100){
            text = new TextValue(((DSField)obj).toStringPipe());
        }
        return text;
    }

    private long toStringTimeMillis = 0;
    /**
     * Turns the jagged Object grid into a String grid and hands it to writeRows. Each source row
     * reserves as many extra output rows as its largest Vector has entries, and the String grid is
     * as wide as the widest source row. checkValid marks output rows that received text, which
     * writeRows uses to drop the others when compressing.
     */
    private void writeGrid(Object[][] grid) {
        if(grid == null || grid.length == 0) {
            return;
        }
        int rows = grid.length;
        int columns = 0;
        int add = 0;
        for(int rn = 0; rn < rows; rn++) {
            int expand = 0;
            int cn = grid[rn].length;
            if(columns < cn) {
                columns = cn;
            }
            for(int cm = 0; cm < cn; cm++) {
                if(grid[rn][cm] instanceof Vector) {
                    Vector objects = (Vector) grid[rn][cm];
                    if(objects.size() > expand) {
                        expand = objects.size();
                    }
                }
            }
            add += expand;
        }
       String[][] mgg = new String[rows+add][columns];
       boolean[] checkValid = new boolean[rows+add];
       // move is the offset between source and output rows. A Vector of size span at output row
       // tRow sets move so that the next source row starts after it. Example: a Vector of 3 in
       // source row 0 gives move 3, so source row 1 goes to output row 4.
       int move = 0;
       for(int i = 0; i < rows; i++) {
           int tRow = i+move;
           int cMax = grid[i].length;
           for(int j = 0; j < cMax; j++) {
               if(grid[i][j] != null) {
                   // TextValue text was extracted when the sub-grid was built and is copied as is.
                   if(grid[i][j] instanceof TextValue) {
                        mgg[tRow][j] = ((TextValue)grid[i][j]).text;
                        checkValid[tRow] = true;
                   } else if(grid[i][j] instanceof DSField) {
                        DSField field = (DSField) grid[i][j];
                        long startTimeMillis = System.currentTimeMillis();
                       String tv = field.toStringPipe();
                       long endTimeMillis = System.currentTimeMillis();
                       toStringTimeMillis += (endTimeMillis-startTimeMillis);
                        // When the field has line-break positions, the text goes through
                        // Painter.adjustString and is cut to the lines between the field's start
                        // and end line; each entry holds a line's start offset and length, and the
                        // end line is clamped to the last line. Example: breaks {0,5},{5,4},{9,6}
                        // with start 1 and end 5 cut from 5 to 9 + 6 = 15.
                        int[][] brSize = field.getLineBreakPos();
                        if(brSize != null) {
                            tv = Painter.adjustString(tv);
                            // For type 257, a start line outside the break table drops the cell
                            // and sets the row's flag to false; a negative end line keeps the
                            // whole adjusted text.
                            if(field.getObjectType() == 257){
                                int startLine = field.getStartLine();
                                if(startLine < 0 || startLine >= brSize.length)
                                {
                                    checkValid[tRow] = false;
                                    continue;
                                }
                                int endLine = field.getEndLine();
                                if(endLine>=0){
                                    int tst =0;
                                    if(Math.min(brSize.length - 1,endLine) >= 0) {
                                        tst = Math.min(brSize.length - 1,endLine);
                                    }
                                    tv = tv.substring(brSize[startLine][0],brSize[tst][0]+brSize[tst][1]);
                                }
                            } else if(tv.length() > 50) {
                                int startLine = field.getStartLine();
                                int endLine = field.getEndLine();
                                if(endLine<0){
                                    JRLog.error(2,2405109,new Object[]{new Integer(tv.length()),new Integer(endLine)});
                                    checkValid[tRow] = false;
                                    continue;
                                }
                                int tst =0;
                                if(Math.min(brSize.length - 1,endLine) >= 0) {
                                    tst = Math.min(brSize.length - 1,endLine);
                                }
                                tv = tv.substring(brSize[startLine][0],brSize[tst][0]+brSize[tst][1]);
                            } else {
                                if(field.getStartLine()>0){
                                    checkValid[tRow] = false;
                                    continue;
                                }
                            }
                        }
                      mgg[tRow][j] = tv;
                      checkValid[tRow] = true;
                   } else if(grid[i][j] instanceof Vector) {
                    int span = ((Vector)grid[i][j]).size();
                    if(tRow + span > i + move) {
                        move = tRow + span - i;
                    }
                    for(int s = 0; s <span; s++) {
                        Object item = ((Vector)grid[i][j]).get(s);
                        if(item instanceof TextValue) {
                            mgg[tRow+s][j] = ((TextValue)item).text;
                            checkValid[tRow+s] = true;
                        } else if(item instanceof DSParagraph) {
                            mgg[tRow+s][j] = getParagraphValue((DSParagraph)item);
                            checkValid[tRow+s] = true;
                        } else {
                            JRLog.print("********************** this : "+mgg[tRow+s][j]);
                        }
                    }
                } else {
                    // Remaining objects: paragraphs go through getParagraphValue, TextGeneratable
                    // objects through toText, and hyperlinks through their displayValue property;
                    // anything else is logged and left empty without marking the row.
                    if(grid[i][j] instanceof DSParagraph) {
                        mgg[tRow][j] = getParagraphValue((DSParagraph)grid[i][j]);
                        checkValid[tRow] = true;
                    } else {
                        String temp = null;
                        Object curObj = grid[i][j];
                        if (curObj instanceof TextGeneratable) {
                            temp = ((TextGeneratable)curObj).toText();
                        }else if(curObj instanceof JHyperLinkRslt){
                            temp=(String)((JHyperLinkRslt)curObj).getPropertyByName("displayValue").getObject();
                        }else{
                            JRLog.print("********************** this : "+curObj);
                        }
                        if(temp != null) {
                            mgg[tRow][j] = temp;
                            checkValid[tRow] = true;
                        }
                    }
                }
           }
           }
       }
       writeRows(mgg,checkValid);
    }
    /**
     * Sections are built and written the same way as bodies, without adding to the timing
     * counters.
     */
    @Override
    protected void writeSection(DSSection section, int pno, boolean isPages) {
        Object[][] grid = buildGrid((DSContainer)section);
        writeGrid(grid);
    }
    /**
     * RowIndex is 1-based and the grid is 0-based, so 3 becomes 2. A paragraph below 0 is placed
     * at 0; any other object keeps its negative value, which callers treat as unplaceable. The
     * result is cached under the template, so later results of the same template skip the property
     * lookup.
     */
    private int rowIndexOf(JRObjectResult childResult) {
        Integer result = (Integer)this.rowIndexCache.get(childResult.getTemplate());
        if (result != null) {
            int index = result.intValue();
            return index;
        }
        int index = ((Integer) childResult.getPropertyByName("RowIndex").getObject()).intValue() - 1;
        if (index < 0 && childResult instanceof DSParagraph) {
            index = 0;
        }
        result = new Integer(index);
        this.rowIndexCache.put(childResult.getTemplate(), result);
        return index;
    }
    /**
     * Same rule and caching as rowIndexOf, applied to ColumnIndex.
     */
    private int columnIndexOf(JRObjectResult childResult) {
        Integer result = (Integer)this.columnIndexCache.get(childResult.getTemplate());
        
        if (result != null) {
            int index = result.intValue();
            return index;
        }
        int index = ((Integer) childResult.getPropertyByName("ColumnIndex").getObject()).intValue() - 1;
        if (index < 0 && childResult instanceof DSParagraph) {
            index = 0;
        }
        result = new Integer(index);
        this.columnIndexCache.put(childResult.getTemplate(), result);
        return index;
    }
    
    /**
     * Writes each output row as one line, collecting everything in one buffer that is printed at
     * the end. When isCompress is on, rows not marked in checkValid are skipped. A delimiter goes
     * before every middle column, and before the last column only when it has text. Example: with
     * a comma and no quotes, a, b, null writes a,b and a, null, c writes a,,c.
     */
    private void writeRows(String[][] grid, boolean[] checkValid) {
        int rn = grid.length;
        StringBuffer buf = new StringBuffer(512);
        String text = null;
        int cn=0;
        int dex=0;
        for (int i = 0; i < rn; i++) {
            cn = grid[i].length;
            dex = cn-1;
            if(!isCompress || checkValid[i]) {
                for (int j = 0; j < cn; j++) {
                    text = grid[i][j];
                    if(j != 0 && j != dex) {
                        if (useDelimiter) {
                            buf.append(delimiter);
                        }
                    }
                    if(j == dex) {
                        // With isRepeat on and compression off, an empty cell takes the text of
                        // the same column in the row above, and only from the third row on (i >
                        // 1).
                        if(text == null && isRepeat && !isCompress) {
                            if(i > 1) {
                                text = grid[i-1][j];
                            }
                        }
                        if(text != null) {
                            if (useDelimiter) {
                                buf.append(delimiter);
                            }
                            // With quoting on, the last column is wrapped only when it has text,
                            // while the first and middle columns are wrapped even when empty;
                            // prepareText runs on the text whenever quoting or CSV mode is on.
                            if(useQuoteMark)
                            {
                                buf.append(quoteMark);
                            }
                            if(useQuoteMark||isCSV)
                            {
                                text = prepareText(text);
                            }
                            buf.append(text);
                            if(useQuoteMark)
                            {
                                buf.append(quoteMark);
                            }
                        }
                    } else {
                        if(useQuoteMark)
                        {
                            buf.append(quoteMark);
                        }
                        if(text != null) {
                            if(useQuoteMark||isCSV)
                            {
                                text = prepareText(text);
                            }
                            buf.append(text);
                        } else {
                            if(isRepeat && !isCompress) {
                                if(i > 1) {
                                    text = grid[i-1][j];
                                }
                                if(text != null) {
                                    if(useQuoteMark||isCSV)
                                    {
                                        text = prepareText(text);
                                    }
                                    buf.append(text);
                                }
                            }
                        }
                        if(useQuoteMark)
                        {
                            buf.append(quoteMark);
                        }
                    }
                }
                addLineSeparator(buf);
            }
        }
        textwriter.print(buf.toString());
     }
    
   /**
    * Stacks the parts of a subreport vertically: sections (bit 0x200), bodies (262177) and nested
    * subreports of type 33, 37 or 45, the latter always stacked whatever their Horizontal
    * property. Each part's rows are appended below the rows gathered so far, and every row keeps
    * its own length. The result is null when no part yields rows; deltaRow and deltaColumn are
    * only passed on to nested calls.
    */
   private Object[][] buildSubReportGrid(DSSubReport subReport,int deltaRow,int deltaColumn){
        Object[][] grid = null;
        int objectType;
        Vector temp = subReport.getChildren();
        for (int i = 0; i < temp.size(); i++) {
            JRObjectResult factObject = (JRObjectResult) temp.elementAt(i);
            factObject = getFactOject(factObject);
            objectType = factObject.getObjectType();
        
             if(canExportToCSV(factObject)){
                if ((objectType & 0x200) == 0x200) {
                    if(grid == null) {
                        grid = buildGrid((DSSection)factObject);
                    }
                    else {
                        Object[][] other = buildGrid((DSSection)factObject);
                        if (other != null) {
                           long startTimeMillis = System.currentTimeMillis();
                            Object[][] mgg = grid;
                            int rowDelta = mgg.length;
                            int xdelta = other.length;
                            grid = new Object[rowDelta+xdelta][];
                            for(int m=0;m<rowDelta;m++){
                                grid[m] = new Object[mgg[m].length];
                                System.arraycopy(mgg[m],0,grid[m],0,mgg[m].length);
                            }
                            for(int m=0;m<xdelta;m++){
                                grid[rowDelta+m] = new Object[other[m].length];
                                System.arraycopy(other[m],0,grid[rowDelta+m],0,other[m].length);
                            }
                            long endTimeMillis = System.currentTimeMillis();
                            copyTimeMillis += (endTimeMillis-startTimeMillis);
                         }
                   }
                }
                else if(objectType == 262177) {
                    Object[][] other = buildGrid((DSBody)factObject);
                    if(other != null) {
                        long startTimeMillis = System.currentTimeMillis();
                        if(grid != null) {
                            Object[][] mgg = grid;
                            int xdelta = mgg.length;
                            int odelta = other.length;
                            grid = new Object[odelta+xdelta][];
                            for(int m=0;m<xdelta;m++){
                                grid[m] = new Object[mgg[m].length];
                              System.arraycopy(mgg[m],0,grid[m],0,mgg[m].length);
                            }
                            for(int m=0;m<odelta;m++){
                                grid[xdelta+m] = new Object[other[m].length];
                              System.arraycopy(other[m],0,grid[xdelta+m],0,other[m].length);
                            }
                        }else {
                            grid = other;
                        }
                        long endTimeMillis = System.currentTimeMillis();
                        copyTimeMillis += (endTimeMillis-startTimeMillis);
                    }
                } else if (objectType == 33 ||
                           objectType == 37 ||
                           objectType == 45) {
                    Object[][] other = buildSubReportGrid((DSSubReport)factObject,deltaRow,deltaColumn);
                    if(other != null){
                        long startTimeMillis = System.currentTimeMillis();
                        if(grid != null) {
                            Object[][] mgg = grid;
                            int xdelta = mgg.length;
                            int odelta = other.length;
                            grid = new Object[odelta+xdelta][];
                            for(int m=0;m<xdelta;m++){
                                grid[m] = new Object[mgg[m].length];
                              System.arraycopy(mgg[m],0,grid[m],0,mgg[m].length);
                            }
                            for(int m=0;m<odelta;m++){
                                grid[xdelta+m] = new Object[other[m].length];
                              System.arraycopy(other[m],0,grid[xdelta+m],0,other[m].length);
                            }
                        }else {
                            grid = other;
                        }
                        long endTimeMillis = System.currentTimeMillis();
                        copyTimeMillis += (endTimeMillis-startTimeMillis);
                    }
                }
            }
        }
       return grid;
    }

    /**
     * Working lists for one cross tab: rebuilt at the start of each buildCrossTabGrid and emptied
     * as the row base loop, buildRow and buildColumn take cells out.
     */
    private CellRow cellRows;
    private CellCol cellCols;
    
    /**
     * Sentinel compared by identity in buildCrossTabGrid to tell whether a column match was found;
     * free sets it to null.
     */
    private Cell emptyCell=new Cell();
    /**
     * Lays out a cross tab from field geometry. Every field becomes a Cell, inserted into cellRows
     * ordered by y then x and into cellCols ordered by x then y. Rows are formed by taking the
     * topmost remaining cell and gathering its row mates, and columns likewise from the leftmost
     * cell. Each row's cells are then placed under the column that holds them, and the fields are
     * turned into TextValues through toStringPipe.
     */
    private Object[][] buildCrossTabGrid(DSCrossTab crossTab) {
        cellRows = new CellRow(1024);
        cellCols = new CellCol(1024);
        
        Vector fields = crossTab.getChildren();
        
        Cell cell;
        for (int i = 0; i < fields.size(); i++) {
            JRObjectResult object = (JRObjectResult)fields.elementAt(i);
            if(object instanceof DSField){
                DSField field = (DSField)object;
                // Every cell gets the constant 13653 as height, and its spans keep their default
                // 0, so findPosition inserts cells at equal positions next to each other instead
                // of merging them.
                cell = new Cell(0,field.getX(),field.getY(),field.getWidth(),13653,field);
                cellRows.insertSorted(cell);
                cellCols.insertSorted(cell);
            }
         }
 
        int maxCount = 0;
        Cell baseCell;
        TableRow rows = new TableRow(1024);
        TableCol cols = new TableCol(16);
 
        // Each iteration removes one row base from the front, and buildRow removes the cells it
        // claims, so every cell ends up in exactly one row.
        while (cellRows.count > 0) {
            baseCell = cellRows.cells[0];
            cellRows.delete(0);
            rows.add(buildRow(baseCell));
        }
 
        while (cellCols.count > 0) {
            baseCell =  cellCols.cells[0];
            cellCols.delete(0);
            cols.add(buildColumn(baseCell));
        }
 
        // Matches each row's cells to columns left to right. A cell found in a column past the
        // filled part goes to that column index; otherwise it takes the next free slot, and the
        // row array doubles when full. Example: cells in columns 0 and 2 land at 0 (maxSize 1) and
        // 2 (maxSize 3). The matched cell is deleted from its column so it cannot be found again.
        JRObjectResult[][] src = new JRObjectResult[rows.count][cols.count];
        for (int j = 0; j < rows.count; j++) {
            CellRow row = rows.rows[j];
            int maxSize = 0;
            
            for (int k = 0; k < row.count; k++) {
                baseCell = row.cells[k];
                Cell tempCell = this.emptyCell;
                int column = 0;
                int copy = 0;
                for (; column < cols.count; column++) {
                    CellCol col = cols.cols[column];
                    tempCell = this.emptyCell;
                    boolean contains = false;
                    Cell temp = null;
                    for (copy = 0; copy < col.count; copy++) {
                        temp = col.cells[copy];
 
                        // Cell does not override equals, so this is an identity test.
                        if (baseCell.equals(temp)) {
                            contains = true;
                        }
                        if (contains) {
                            tempCell = temp;
                            if (column > maxSize) {
                                src[j][column] = (JRVisiableResult)tempCell.value;
                                maxSize = column + 1;
                            } else {
                                if (maxSize == src[j].length) {
                                    JRObjectResult[] tmp = new JRObjectResult[src[j].length + src[j].length];
                                    System.arraycopy(src[j], 0, tmp, 0, src[j].length);
                                    src[j] = tmp;
                                }
                                src[j][maxSize++] = (JRVisiableResult)tempCell.value;
                            }
                            cols.cols[column].delete(copy);
                            break;
                        }
                    }
 
                    if (tempCell != this.emptyCell) {
                        break;
                    }
                }
            }
 
            if (maxSize > maxCount) {
                maxCount = maxSize;
            }
        }
        
        // The output width is the longest filled row; slots with no field stay null.
        TextValue[][] grid = new TextValue[src.length][maxCount];
        for (int j = 0; j < grid.length; j++) {
            for (int i = 0; i < src[j].length; i++) {
                if (src[j][i] != null) {
                    grid[j][i] = new TextValue(((DSField)src[j][i]).toStringPipe());
                }
            }
        }
        
     return grid;
    }
    /**
     * Gathers the remaining cells whose y lies from the base y to 576 units below it, removing
     * them from cellRows. The scan runs backward so that delete does not disturb indices still to
     * visit. Each cell is inserted after the last cell with a smaller x, keeping the row ordered
     * by x, and maxSize keeps the tallest height.
     */
    private CellRow buildRow(Cell baseCell) {
        int limitY = baseCell.y + 576;
        CellRow cellRow = new CellRow(16);
        cellRow.add(baseCell);
        int index = cellRows.count;
 
        while (--index >= 0) {
            Cell cell = cellRows.cells[index];
            if (cell.y >= baseCell.y &&
                cell.y <= limitY) {
                cellRows.delete(index);
                int at = cellRow.count;
                while (--at >= 0) {
                    Cell temp = cellRow.cells[at];
                    if (temp != null) {
                        if (temp.x < cell.x) {
                            break;
                        }
                    }
                }
                at++;
                cellRow.insertAt(cell, at);
                cellRow.setMaxSize(cell.height);
            }
        }
        return cellRow;
    }
    /**
     * Gathers the remaining cells whose x lies between the base x and the middle of the base cell.
     * Example: base x 100 and width 80 give limit 140, so a cell at 130 joins and one at 141 does
     * not. The forward scan steps its index back after each delete; cells are inserted before the
     * first one with a larger y, and maxSize keeps the widest width.
     */
    private CellCol buildColumn(Cell baseCell) {
        int limitX = baseCell.width;
            limitX = baseCell.x + limitX / 2;
        CellCol col = new CellCol(1024);
        col.add(baseCell);
        int at;
        for (int index = 0; index < cellCols.count; index++) {
            Cell cell = cellCols.cells[index];
            if (cell.x >= baseCell.x &&
                cell.x <= limitX) {
                cellCols.delete(index--);
                at = 0;
                for (; at < col.count; at++) {
                    Cell temp = col.cells[at];
                    if (temp.y <= cell.y) {
                        continue;
                    }
                    break;
                }
                col.insertAt(cell, at);
                col.setMaxSize(cell.width);
            }
        }
        return col;
    }
    /**
     * Position, size and value of one cross-tab field; mergeType becomes 3 and value a Vector when
     * findPosition merges two cells.
     */
    class Cell {
        Object value;
        int spanRow, spanCol;
        int mergeType;
        int x, y, width, height;
        Cell() {
        }
        Cell(int mergeType, int x, int y, int width, int height, Object value) {
            this.mergeType = mergeType;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.value = value;
        }

    }
    
    /**
     * Growable list of rows: the array doubles when full, which needs a non-zero starting size.
     */
    class TableRow {
        CellRow[] rows;
        int count;
 
        TableRow(int size) {
            this.rows = new CellRow[size];
        }
 
        void add(CellRow row) {
            if (this.count == this.rows.length) {
                CellRow[] temp = new CellRow[this.count + count];
                System.arraycopy(rows, 0, temp, 0, count);
                this.rows = temp;
            }
            this.rows[this.count ++] = row;
        }
    }
    /**
     * Growable list of columns, doubling like TableRow.
     */
    private class TableCol {
        CellCol[] cols;
        int count;
 
        TableCol(int size) {
            this.cols = new CellCol[size];
        }
 
        void add(CellCol col) {
            if (this.count == this.cols.length) {
                CellCol[] tmp = new CellCol[this.count +this.count];
                System.arraycopy(this.cols, 0, tmp, 0, this.count);
                this.cols = tmp;
            }
            this.cols[this.count++] = col;
        }
    }
    
    /**
     * Row-ordered cell list. insertSorted keeps cells ordered by y, then x, using findPosition to
     * choose the slot, while insertAt and add place cells where the caller says.
     */
    class CellRow{
        Cell[] cells;
        int count;
        int maxSize;
        
        CellRow(int size){
            this.cells = new Cell[size];
        }
        
        void insertSorted(Cell cell) {
            if (this.count == this.cells.length) {
                Cell[] cs = new Cell[this.count+this.count];
                System.arraycopy(this.cells, 0, cs, 0, this.count);
                this.cells = cs;
            }
 
            // -1 means the cell was merged into an existing one, so nothing is inserted.
            int location = findPosition(cell);
            if (location == 0) {
                System.arraycopy(this.cells, 0, this.cells, 1, count);
                this.cells[0] = cell;
                this.count++;
            } else if (location == this.count) {
                this.cells[this.count++] = cell;
            } else if (location != -1) {
                System.arraycopy(this.cells, location, this.cells, location + 1, this.count - location);
                this.cells[location] = cell;
                this.count++;
            }
        }

        void insertAt(Cell cell, int where) {
            if (this.count == this.cells.length) {
                Cell[] temp = new Cell[this.count + count];
                System.arraycopy(this.cells, 0, temp, 0, count);
                this.cells = temp;
            }
            if (where == this.count) {
                this.cells[this.count++] = cell;
            } else if (where == 0) {
                System.arraycopy(this.cells, 0, this.cells, 1, this.count);
                this.cells[0] = cell;
                this.count++;
            } else {
                System.arraycopy(this.cells, where, this.cells, where + 1, this.count - where);
                this.cells[where] = cell;
                this.count++;
            }
        }
                
        // returns the insert position, or -1 if the cell was merged into an existing one
        int findPosition(Cell cell) {
            // Scans from the end. It stops at the first cell with a smaller y; on a cell with the
            // same y it steps back over the cells of that y with a larger x and inserts after the
            // first one that is not larger. Equal x and y merge only when either span is non-zero;
            // otherwise the new cell goes after the equal one. Example: with (y,x) (0,10), (0,30),
            // (5,0), inserting (0,20) returns 1.
            int scanToX = this.count;
            while (--scanToX >= 0) {
                if (cell.y == this.cells[scanToX].y) {
                    if (cell.x < this.cells[scanToX].x) {
                        int next = scanToX;
                        while (--next >= 0 && cell.y == this.cells[next].y && cell.x < this.cells[next].x) {
                        }
                        scanToX = next;
                    } else if (cell.x == this.cells[scanToX].x) {
                        this.cells[scanToX].spanRow = cell.spanRow > this.cells[scanToX].spanRow ? cell.spanRow : this.cells[scanToX].spanRow;
                        this.cells[scanToX].spanCol = cell.spanCol > this.cells[scanToX].spanCol ? cell.spanCol : this.cells[scanToX].spanCol;
                        if (this.cells[scanToX].spanRow != 0 || this.cells[scanToX].spanCol != 0) {
                            if(this.cells[scanToX].value instanceof Vector)
                            {
                                Vector ds = (Vector)this.cells[scanToX].value;
                                ds.addElement(cell.value);
                                this.cells[scanToX].value = ds;
                            }
                            else
                            {
                                Vector ds = new Vector();
                                ds.addElement(this.cells[scanToX].value);
                                ds.addElement(cell.value);
                                this.cells[scanToX].value = ds;
                                this.cells[scanToX].mergeType = 3;
                            }
                            return -1;
                        }
                    }
                    break;
                }
                if (this.cells[scanToX].y < cell.y) {
                    break;
                }
            }
            return ++scanToX;
        }
        
        void add(Cell item) {
            if (this.count == this.cells.length) {
                Cell[] temp = new Cell[this.count + this.count];
                System.arraycopy(this.cells, 0, temp, 0, this.count);
                this.cells = temp;
            }
            this.cells[this.count++] = item;
        }
 
        /**
         * Shifts later cells left and clears the freed last slot; an index at or past count does
         * nothing.
         */
        void delete(int index) {
            if (this.count > index) {
                System.arraycopy(this.cells, index + 1, this.cells, index, this.count - index - 1);
                this.cells[this.count - 1] = null;
                this.count--;
            }
        }
        
        /**
         * Nulls every used slot so the cells can be collected; count ends at 0.
         */
        void clearCells(){
            if(this.count > 0){
               for(;this.count>0;){
                   this.cells[--this.count] = null;
               }
            }
        }
        
        void setMaxSize(int width) {
            if (maxSize < width) {
                maxSize = width;
            }
        }
    }
    
    /**
     * Column counterpart of CellRow: cells kept ordered by x, then y.
     */
    class CellCol {
        Cell[] cells;
        int count;
        int maxSize;
        
        CellCol(int size){
            this.cells = new Cell[size];
        }
        
        void insertSorted(Cell cell) {
            if (this.count == this.cells.length) {
                Cell[] cs = new Cell[this.count+this.count];
                System.arraycopy(this.cells, 0, cs, 0, this.count);
                this.cells = cs;
            }
 
            int location = findPosition(cell);
            if (location == 0) {
                System.arraycopy(this.cells, 0, this.cells, 1, count);
                this.cells[0] = cell;
                this.count++;
            } else if (location == this.count) {
                this.cells[this.count++] = cell;
            } else if (location != -1) {
                System.arraycopy(this.cells, location, this.cells, location + 1, this.count - location);
                this.cells[location] = cell;
                this.count++;
            }
        }
        
        void insertAt(Cell cell, int at) {
            if (this.count == this.cells.length) {
                Cell[] temp = new Cell[this.count + count];
                System.arraycopy(this.cells, 0, temp, 0, count);
                this.cells = temp;
            }
 
            if (at == this.count) {
                this.cells[this.count++] = cell;
            } else if (at == 0) {
                System.arraycopy(this.cells, 0, this.cells, 1, this.count);
                this.cells[0] = cell;
                this.count++;
            } else {
                System.arraycopy(this.cells, at, this.cells, at + 1, this.count - at);
                this.cells[at] = cell;
                this.count++;
            }
        }
        
        // returns the insert position, or -1 if the cell was merged into an existing one
        int findPosition(Cell cell) {
            // Mirror of CellRow.findPosition with x and y swapped: it stops at the first cell with
            // a smaller x, and within one x inserts after the last cell whose y is not larger.
            int at = this.count;
            while (--at >= 0) {
                if (cell.x == this.cells[at].x) {
                    if (cell.y < this.cells[at].y) {
                        int next = at;
                        while (--next >= 0 && cell.x == this.cells[next].x && cell.y < this.cells[next].y) {
                        }
                        at = next;
                    } else if (cell.y == this.cells[at].y) {
                        this.cells[at].spanRow = cell.spanRow > this.cells[at].spanRow ?
                                               cell.spanRow : this.cells[at].spanRow;
                        this.cells[at].spanCol = cell.spanCol > this.cells[at].spanCol ?
                                               cell.spanCol : this.cells[at].spanCol;
                        if (this.cells[at].spanRow != 0 ||
                            this.cells[at].spanCol != 0) {
                            if(this.cells[at].value instanceof Vector)
                            {
                                Vector ds = (Vector)this.cells[at].value;
                                ds.addElement(cell.value);
                                this.cells[at].value = ds;
                            }
                            else
                            {
                                Vector ds = new Vector();
                                ds.addElement(this.cells[at].value);
                                ds.addElement(cell.value);
                                this.cells[at].value = ds;
                                this.cells[at].mergeType = 3;
                            }
                            return -1;
                        }
                    }
                    break;
                }
                if (this.cells[at].x < cell.x) {
                    break;
                }
            }
            return ++at;
        }
        
        void add(Cell cl) {
            if (this.count == this.cells.length) {
                Cell[] cs = new Cell[this.count+this.count];
                System.arraycopy(this.cells, 0, cs, 0, this.count);
                this.cells = cs;
            }
            this.cells[this.count++] = cl;
        }
 
        void delete(int at) {
            if (this.count > at) {
                System.arraycopy(this.cells, at + 1, this.cells, at, this.count - at - 1);
                this.cells[this.count - 1] = null;
                this.count--;
            }
        }
        
        void clearCells(){
            if(this.count > 0){
               for(;this.count>0;){
                   this.cells[--this.count] = null;
               }
            }
        }
        
        void setMaxSize(int width) {
            if (maxSize < width) {
                maxSize = width;
            }
        }
    }

    /**
     * Marks text that was already extracted, so writeGrid copies it instead of asking a field for
     * its string again.
     */
    private class TextValue{
        String text;
        TextValue(String text){
            this.text = text;
        }
    }

    /**
     * Position and size along one axis; two values are equal when both match, which the contains
     * checks in CRInfor rely on.
     */
    private class PosSize{
                
        int pos;
        int size;
        PosSize(int pos,int size){
            this.pos = pos;
            this.size = size;
        }
        @Override
        public boolean equals(Object obj){
            if(obj instanceof PosSize){
                PosSize posSize = (PosSize)obj;
                if(posSize.pos == this.pos && posSize.size == this.size){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }
        
        @Override
        public int hashCode(){
            return 0;
        }
        
    }
     
    /**
     * Created through ClassLoad when the first type 33 subreport is expanded; it stays null if
     * loading failed, which buildGrid checks before calling setSubCor.
     */
    private ExportColumnedTool columnedTool = null;
    private void initColumnedTool(){
        if(finish){
            columnedTool = (ExportColumnedTool)new ClassLoad().load();
            finish = false;
        }
    }
    /**
     * ClassLoader subclass used only to load one class by name, with the default parent
     * delegation, and instantiate it. newInstance needs an accessible no-argument constructor; any
     * failure is logged and null returned.
     */
    private class ClassLoad extends ClassLoader{
        Object load(){
            Object comp = null;
            try{
                comp = loadClass("jet.export.excel.ColumnedRptTool").newInstance();
            } catch (Exception e) {
                if (JRLog.isError(2))
                {
                    JRLog.error(2,2402110);
                }
            }
            return comp;
        }
    }
    
    
    @Override
    public void exportToStream(OutputStream out) throws ExpException {
    }
    @Override
    public List exportToFile(String filePath) throws ExpException {
        return null;
    }
    /**
     * 释放resource资源
     */
    @Override
    protected void free(){
        // Releases the cross-tab lists, the sentinel, the columned tool and the table layout after
        // the base class frees its state. csvLayout would be recreated on demand, but the columned
        // tool is not reloaded, since finish stays false.
        super.free();
        if (cellRows != null) {
           cellRows.clearCells();
           cellRows = null;
        }
        if (cellCols != null) {
            cellCols.clearCells();
            cellCols = null;
        }
        
        this.emptyCell = null;
        
        columnedTool = null;
        
        if(csvLayout!=null){
            csvLayout.free();
            csvLayout = null;
        }
        
    }

    /**
     * Collects, for one row or column key of a table, how many sub-positions its cells need and
     * where they lie. span is the largest count registered; maxList holds the positions of the
     * cell that set it, extended by addPos while growing; byCount groups positions by the count
     * they came with. buildIndex turns this into a position-to-index map that indexOf reads.
     */
    private class CRInfor{
        int span = 0;
        ArrayList maxList;
        Hashtable byCount = new Hashtable();
        boolean growing = false;
        ArrayList current;
        ArrayList sorted = new ArrayList();
        Hashtable indexByKey;
        
        CRInfor(){
            
        }
        
        /**
         * A larger count starts a new maxList and turns growing on. current is the list for this
         * count, and addPos appends to it, so addPos must follow an addWithCount.
         */
        void addWithCount(PosSize posSize,int count){
            if(count>span){
                span = count;
                maxList = new ArrayList();
                maxList.add(posSize);
                growing = true;
            }
            Integer countKey = new Integer(count);
            if((current = (ArrayList)byCount.get(countKey)) == null){
                current = new ArrayList(4);
                byCount.put(countKey,current);
            }
            if(!current.contains(posSize)){
                current.add(posSize);
            }
        }
        
        void addPos(PosSize posSize){
            if(growing){
                maxList.add(posSize);
            }
            if(!current.contains(posSize)){
                current.add(posSize);
            }
        }
        
        void stopGrowing(){
            growing = false;
        }
        
        /**
         * Sorts maxList by pos into sorted and indexes it by pos*size key. Positions from other
         * counts are matched to the sorted band with the same pos, or to the one whose first half
         * contains their pos, or failing both to the band with the nearest edge. byCount is
         * dropped at the end, so buildIndex runs once, after all cells are registered; with span 1
         * nothing is indexed.
         */
        void buildIndex(){
            if(span!=1){
                for(int i=0;i<maxList.size();i++){
                    PosSize posSize = (PosSize)maxList.get(i);
                    int sn = 0;
                    for(int j=0;j<sorted.size();j++){
                        if(((PosSize)sorted.get(j)).pos<=posSize.pos){
                            sn ++ ;
                        }else{
                            break;
                        }
                    }
                    sorted.add(sn,posSize);
                }

                indexByKey = new Hashtable();
                for(int i=0;i<sorted.size();i++){
                    PosSize posSize = (PosSize)sorted.get(i);
                    Integer index = new Integer(i);
                    indexByKey.put(posSize.pos+"*"+posSize.size,index);
                }
                
                for(int i=1;i<=span;i++){
                    Integer index = new Integer(i);
                    ArrayList arr = (ArrayList)byCount.get(index);
                    if(arr != null){
                        for(int j=0;j<arr.size();j++){
                            PosSize arrElem = (PosSize)arr.get(j);
                            String existsKey = arrElem.pos+"*"+arrElem.size;
                            if(!indexByKey.containsKey(existsKey)){
                                int k =0;
                                for(;k<sorted.size();k++){
                                    PosSize curElem = (PosSize)sorted.get(k);
                                    if(arrElem.pos == curElem.pos){
                                        Integer in = new Integer(k);
                                        indexByKey.put(existsKey,in);
                                        break;
                                    }else{
                                        if(arrElem.pos>curElem.pos && arrElem.pos<curElem.pos+curElem.size / 2){
                                            Integer in = new Integer(k);
                                            indexByKey.put(existsKey,in);
                                            break;
                                        }
                                    }
                                }
                                // Each band's distance is the smallest gap between either edge of
                                // the position and either edge of the band, and ties go to the
                                // earlier band. Example: bands (0,10) and (20,10) and position
                                // (14,2) both give 4, so index 0 is chosen.
                                if(k == sorted.size()){
                                    // no matching band: take the one with the nearest edge
                                    int[] index2= new int[k];
                                    for( k=0;k<index2.length;k++) {
                                        PosSize curElem = (PosSize)sorted.get(k);
                                        index2[k] = Math.abs(arrElem.pos - curElem.pos);
                                        int y = Math.abs(arrElem.pos + arrElem.size - curElem.pos);
                                        if(index2[k] > y) {
                                            index2[k] = y;
                                        }
                                        y = Math.abs(arrElem.pos - curElem.pos - curElem.size);
                                        if(index2[k] > y) {
                                           index2[k] = y;
                                        }
                                        y = Math.abs(arrElem.pos + arrElem.size - curElem.pos - curElem.size);
                                        if(index2[k] > y) {
                                           index2[k] = y;
                                        }
                                    }
                                    int tk = 0;
                                    int f = Integer.MAX_VALUE;
                                    for(k =0;k<index2.length;k++) {
                                        if(index2[k]<f) {
                                            tk = k;
                                            f = index2[k];
                                        }
                                    }
                                    Integer in = new Integer(tk);
                                    indexByKey.put(existsKey,in);
                                }
                            }
                        }
                    }
                }
            }
            byCount.clear();
            byCount = null;
        }
        
        /**
         * With span 1 every position maps to 0; otherwise the key must have been indexed by
         * buildIndex.
         */
        int indexOf(PosSize posSize){
            if(span == 1){
                return 0;
            }else{
                return ((Integer)indexByKey.get(posSize.pos+"*"+posSize.size)).intValue();
            }
        }
    }
    /**
     * Shared by every table object of this export; created in buildTableObjectGrid and released in
     * free.
     */
    private CSVTableLayout csvLayout;
}
