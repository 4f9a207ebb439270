/*
 * Holds one worksheet as lists of Biff records and writes them out or round-trips them through a
 * temp file. Cells are kept per row in rowCells, ordered by column, while rows holds the Row
 * records ordered by row index; headerRecords and records hold what comes before and after them.
 * Fields such as calcMode or window2 point at entries in those lists, so the setters edit the
 * records in place. Labels, hyperlinks, formulas, merges, freeze panes, pictures, shapes and
 * charts are added by inserting records at tracked positions, with each chart built as a nested
 * record stream inside records. writeRecords emits the groups in a fixed order, the temp-file
 * variant puts rows before cells so readRecords can rebuild the same lists, and free empties
 * everything until the next read.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.report.xls.chart.Area;
import jet.report.xls.chart.AreaFormat;
import jet.report.xls.chart.AttachedLabel;
import jet.report.xls.chart.Axcext;
import jet.report.xls.chart.AxesUsed;
import jet.report.xls.chart.Axis;
import jet.report.xls.chart.AxisLineFormat;
import jet.report.xls.chart.AxisParent;
import jet.report.xls.chart.Bar;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.BoPPoP;
import jet.report.xls.chart.CaterRange;
import jet.report.xls.chart.Chart;
import jet.report.xls.chart.Chart3D;
import jet.report.xls.chart.ChartFormat;
import jet.report.xls.chart.ChartLine;
import jet.report.xls.chart.DataFormat1;
import jet.report.xls.chart.DefaultText;
import jet.report.xls.chart.DropBar;
import jet.report.xls.chart.End;
import jet.report.xls.chart.Fbi;
import jet.report.xls.chart.Fontx;
import jet.report.xls.chart.Frame;
import jet.report.xls.chart.GelFrame;
import jet.report.xls.chart.GradientDescribe;
import jet.report.xls.chart.Ifmt;
import jet.report.xls.chart.Legend;
import jet.report.xls.chart.Line;
import jet.report.xls.chart.LineFormat;
import jet.report.xls.chart.MarkerFormat;
import jet.report.xls.chart.ObjectLink;
import jet.report.xls.chart.PatternDescribe;
import jet.report.xls.chart.Pie;
import jet.report.xls.chart.PieFormat;
import jet.report.xls.chart.PlotArea;
import jet.report.xls.chart.PlotGrowth;
import jet.report.xls.chart.Pos;
import jet.report.xls.chart.Radar;
import jet.report.xls.chart.RadarArea;
import jet.report.xls.chart.Scatter;
import jet.report.xls.chart.SerFormat;
import jet.report.xls.chart.Series;
import jet.report.xls.chart.SeriesText;
import jet.report.xls.chart.SertoCrt;
import jet.report.xls.chart.ShtProps;
import jet.report.xls.chart.SiIndex;
import jet.report.xls.chart.Surface;
import jet.report.xls.chart.Text;
import jet.report.xls.chart.TextureDescribe;
import jet.report.xls.chart.Tick;
import jet.report.xls.chart.Units;
import jet.report.xls.chart.Unknown1;
import jet.report.xls.chart.Unknown2;
import jet.report.xls.chart.Unknown3;
import jet.report.xls.chart.Unknown4;
import jet.report.xls.chart.Unknown5;
import jet.report.xls.chart.Unknown6;
import jet.report.xls.chart.Unknown7;
import jet.report.xls.chart.Unknown8;
import jet.report.xls.chart.Unknown9;
import jet.report.xls.chart.ValueRange;
import jet.report.xls.chart.Ai;

import util.RandomAccessStream;

public class Worksheet{

    /**
     * Records written before the rows and cells, in list order. The constructor fills it so that
     * DefColWidth sits at index 19, which colInfoOffset relies on, and ColInfo records are later
     * inserted just before DefColWidth.
     */
    ArrayList headerRecords = new ArrayList(20);
    /**
     * Maps an Integer row index to that row's cells, kept sorted by column by addCell. addRow puts
     * a fresh empty list for each row it adds, replacing any list already stored under that key.
     */
    Hashtable rowCells = new Hashtable();
    /**
     * Row records sorted by rowIndex through findRowInsertIndex. Both writers walk this list to
     * reach the cell lists, so a row's cells are written only if its Row is here.
     */
    ArrayList rows = new ArrayList(32);
    /**
     * Records written after rows and cells. Starts as Window2, Selection, Eof; drawings, chart
     * streams, hyperlinks, panes and MergeCells are inserted at computed positions, and the
     * inserts that use size() - 1 keep the sheet's Eof last.
     */
    ArrayList records = new ArrayList(8);
    /**
     * Holds the same ColInfo objects as headerRecords, in the same order; setColumnWidth searches
     * here and uses the matched position to work out the insert slot in headerRecords.
     */
    ArrayList colInfos = new ArrayList(4);//保存ColInfo的地址引用
    /**
     * Each value is the BLabel or LabelSST cell first added with that text; addLabel reads the
     * stored sstIndex so repeated text reuses one shared-string slot.
     */
    Hashtable stringCells = new Hashtable();//text -> first cell holding that text
    /**
     * Keys are BLabel cells whose text addLabel moved into the string table after they were added,
     * values their Integer string index; converLabel applies them.
     */
    Hashtable labelSstKeys = new Hashtable();//保存Blank与SST Key的对应关系，生成SST后统一填入
    /**
     * Position in records where the next drawing or chart record is inserted. It starts at 0, so
     * drawing records go before Window2, and each drawing method advances it past everything it
     * inserted.
     */
    int drawingIndex = 0;
    /**
     * Index of DefColWidth in headerRecords; the ColInfo records occupy the slots just before it,
     * and each ColInfo insertion moves it up by one.
     */
    int colInfoOffset = 0;
    /**
     * Position at which the newest MergeCells was inserted into records.
     */
    int mergeCellsIndex = 0;
    /**
     * Position in records where addFontRecord inserts the next Fbi. addChart points it at the slot
     * after the chart's leading records, and every insert there shifts all later records by one.
     */
    int fontInsertIndex = 0;
    /**
     * Passed to each Fbi record and incremented per font; it is never reset, so it keeps counting
     * across all charts of the sheet.
     */
    int fontSequence = 0;
    String sheetName = null;
    /** position of the sheet in the workbook, set by Workbook.add */
    int sheetIndex;
    /**
     * Flags handed to readRecords, kept so loadFromTempFile can pass them again.
     */
    int readFlags;
    /**
     * Both are set on every change; readRecords clears modified because the lists then match the
     * temp file again.
     */
    long lastModified;
    boolean modified;
    /**
     * Number of pictures, shapes and charts added. Zero selects the first-drawing branch, which
     * creates msoDrawing with a 53-entry shape header; later drawings use a 13-entry one.
     */
    int drawingCount = 0;
    /**
     * Counts every addFormula call, including calls that fell back to a number cell.
     */
    int formulaCount = 0;
    /**
     * Scratch position of Window2 in records, looked up again before each use because drawing
     * inserts shift it.
     */
    private int selectionIndex;
    private boolean frozen = false;
    /**
     * Frozen column and row, indexed by X and Y; null while no pane is set.
     */
    private short[] frozenPosition = null;
    /**
     * Indices into the array returned by getFrozen.
     */
    public static final byte X = 0;
    public static final byte Y = 1;
    /**
     * These record fields hold the same objects as the matching entries in headerRecords or
     * records, so setters change the output directly; readRecords binds header ids back to them.
     */
    CalcMode calcMode;
    CalcCount calcCount;
    RefMode refMode;
    Iteration iteration;
    Delta delta;
    SaveRecalc saveRecalc;
    PrintHeaders printHeaders;
    PrintGridlines printGridlines;
    GridSet gridSet;
    DefRowHeight defaultRowHeight;
    WsBool wsBool;
    Header header;
    Footer footer;
    Hcenter hCenter;
    Vcenter vCenter;
    DefColWidth defColWidth;
    Dimensions dimensions;
    MergeCells mergeCells;
    Index index;
    Window2 window2;
    /**
     * First MsoDrawing of the sheet; every later picture, shape or chart adds its length to this
     * header through modifyMsoDrawing.
     */
    MsoDrawing msoDrawing;
    private Setup setup = null;

    /**
     * Empty instance for readRecords to fill; readRecords creates the header record objects itself
     * when calcMode is null.
     */
    Worksheet(){
    }

    //构造函数，将flag均放在相应的数组里面
    public Worksheet(String sheetName) {
        headerRecords.add(new Bof((short)16, (short)3515, 193));
        index = new Index();
        headerRecords.add(index);
        calcMode = new CalcMode();
        calcMode.mode = 1;
        headerRecords.add(calcMode);
        calcCount = new CalcCount();
        calcCount.count = (short) 100;
        headerRecords.add(calcCount);
        refMode = new RefMode();
        refMode.mode = 1;
        headerRecords.add(refMode);
        iteration = new Iteration();
        headerRecords.add(iteration);
        delta = new Delta();
        delta.value = 0.001;
        headerRecords.add(delta);
        saveRecalc = new SaveRecalc();
        saveRecalc.recalc = 1;
        headerRecords.add(saveRecalc);
        printHeaders = new PrintHeaders();
        headerRecords.add(printHeaders);
        printGridlines = new PrintGridlines();
        headerRecords.add(printGridlines);
        gridSet = new GridSet();
        gridSet.value = 1;
        headerRecords.add(gridSet);
        headerRecords.add(new Guts((short)0, (short)0, (short)0, (short)0));
        defaultRowHeight = new DefRowHeight();
        defaultRowHeight.flags = 0;
        defaultRowHeight.height = 255;
        headerRecords.add(defaultRowHeight);
        wsBool = new WsBool();
        wsBool.flags = 1217;
        headerRecords.add(wsBool);
        header = new Header("");
        headerRecords.add(header);
        footer = new Footer("");
        headerRecords.add(footer);
        hCenter = new Hcenter();
        headerRecords.add(hCenter);
        vCenter = new Vcenter();
        headerRecords.add(vCenter);
        setup = new Setup((short)1, (short)100, (short)1,
                            (short)1, (short)1, (short)2,
                            (short)1200, (short)1200, 0.5, 0.5, (short)0);
        headerRecords.add(setup);
        defColWidth = new DefColWidth();
        defColWidth.columnWidth = (short) 8;
        headerRecords.add(defColWidth);
        dimensions = new Dimensions();
        // DefColWidth was the twentieth header record added, counting Bof as 0, so its index is
        // 19; ColInfo insertion in setColumnWidth counts from this value.
        colInfoOffset = 19;
        headerRecords.add(dimensions);
        window2 = new Window2((short)1718, (short)0, (short)0, 64, (short)0, (short)0);
        records.add(window2);
        selectionIndex = 0;
        // Selection follows Window2 directly; setFreezePane inserts its Pane between the two.
        records.add(new Selection((byte)3, (short)0, (short)0, (short)0, (short)1));
        records.add(new Eof());

        // A new sheet starts out marked as modified.
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public void setSheetName(String sheetName){
        this.sheetName = sheetName;
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public void setPrintLandscape(boolean paperPrintLandscape) {
        if(paperPrintLandscape)
			setup.setLandscape(false);
        else
            setup.setLandscape(true);

    }

    /**
     * Chooses pane coordinates and a kind from the arguments and inserts a Pane directly after
     * Window2. Positive column and row keep both with kind 0; only a positive row gives kind 1
     * with column 0, so (0, 3) becomes column 0, row 3, kind 1; only a positive column gives kind
     * 2 with row 0; neither positive falls back to column 5, row 5, kind 0. The chosen values are
     * kept for getFrozen.
     */
    public void setFreezePane(short freezeCol, short freezeRow){
        frozenPosition = new short[2];
        int unfrozen = 0;
        short col = freezeCol;
        short row = freezeRow;
        if(freezeCol > 0 && freezeRow > 0)
            unfrozen = 0;
        else if(freezeCol <= 0 && freezeRow > 0){
            unfrozen = 1;
            col = 0;
        } else if(freezeRow <= 0 && freezeCol > 0){
            unfrozen = 2;
            row = 0;
        } else {
            unfrozen = 0;
            col = 5;
            row = 5;
        }
        window2.setFrozen(true);
        // Window2's position is looked up again because drawings inserted at drawingIndex sit in
        // front of it and move it.
        selectionIndex = records.indexOf(window2);
        records.add(selectionIndex+1, new Pane(col, row, (byte)unfrozen));
        frozenPosition[X] = col;
        frozenPosition[Y] = row;
        frozen = true;
    }

    /**
     * Removes the record right after Window2, which setFreezePane filled with the Pane; nothing
     * happens while no pane is set.
     */
    public void clearFreeze(){
        if(frozen){
            window2.setFrozen(false);
            selectionIndex = records.indexOf(window2);
            records.remove(selectionIndex+1);
            frozenPosition = null;
            frozen = false;
        }
    }

    /**
     * Returns the stored array itself, or null when the sheet is not frozen.
     */
    public short[] getFrozen(){
        return frozenPosition;
    }

    public String getSheetName(){
        return sheetName;
    }

    int getSheetIndex(){
        return sheetIndex;
    }

    /**
     * Writes the sheet to its temp file in the private format of writeRecords(RandomAccessFile,…).
     */
    void saveToTempFile(RandomAccessFile file, RandomAccessStream buf) throws IOException {
        writeRecords(file, buf);
    }

    /**
     * Reads the sheet back from its temp file as the sheet at position sheetLoc.
     */
    void loadFromTempFile(RandomAccessFile file, RandomAccessStream buf, int sheetLoc) throws IOException {
        sheetIndex = sheetLoc;
        readRecords(file, buf, readFlags);
    }

    /**
     * Inserts the row in rowIndex order and widens the Dimensions row range. It always puts a new
     * empty cell list under the row's key, so any cells already stored for that row index are
     * dropped from rowCells.
     */
    public void addRow(Row row){
        int rowIndex = findRowInsertIndex(rows, row);
        int index = row.rowIndex;
        rows.add(rowIndex, row);
        if(dimensions.firstRow > index) dimensions.firstRow = index;
        if(dimensions.lastRow < index) dimensions.lastRow = index;
        ArrayList cells = new ArrayList(26);
        rowCells.put(new Integer(index), cells);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    /**
     * Binary search for the list position that keeps rows sorted. After quick exits for an empty
     * list and for rows before the first or after the last, it searches positions 1 to length-1
     * for an entry that is larger than the new row while its predecessor is smaller, or an entry
     * with the same index. Example: rows 2, 5, 9 and new row 7: low 1, high 2, middle 1 holds 5 <
     * 7 so low becomes 2; middle 2 holds 9 with predecessor 5, so 2 is returned.
     */
    int findRowInsertIndex(ArrayList list, Row added) {
        int length = list.size();
        int addIndex = added.rowIndex;
        if(length == 0) return 0;
        if(addIndex < ((Row)list.get(0)).rowIndex) return 0;
        if(addIndex > ((Row)list.get(length-1)).rowIndex) return length;
        int lowIndex = 1;
        int highIndex = length - 1;
        Row resultRow = null;
        Row resultRow1 = null;
        boolean flag = false;
        do{
            if(lowIndex > highIndex) break;
            int index = (lowIndex + highIndex) / 2;
            resultRow = (Row) list.get(index);//middle row
            resultRow1 = (Row) list.get(index - 1);//middle - 1 row
            flag = (resultRow.rowIndex > addIndex) & (resultRow1.rowIndex < addIndex);
            if(flag) return index;//found
            if(resultRow.rowIndex > addIndex)
                highIndex = index - 1;
            else if(resultRow.rowIndex < addIndex)
                lowIndex = index + 1;
            else return index;//found
        }while(true);
        return -1;
    }

    /**
     * Exact-match binary search returning the list position of the row whose rowIndex is rowValue,
     * or -1 when absent or when the list is empty. First and last entries are checked directly,
     * then positions 1 to size-2 are searched. Example: rows 2, 5, 9 and value 5: low and high are
     * both 1 and the middle holds 5, so 1 is returned; value 6 narrows to an empty range and
     * returns -1.
     */
    int findRowIndex(ArrayList list, int rowValue) {
        int lowIndex = 0;
        int highIndex = list.size()-1;
        Row resultRow = null;
        if(list.size() == 0) return -1;
        if(rowValue == ((Row) list.get(0)).rowIndex)return 0;
        if(rowValue == ((Row) list.get(highIndex)).rowIndex) return highIndex;
        lowIndex = 1;
        highIndex = highIndex - 1;
        do{
            if(lowIndex > highIndex) break;
            int index = (lowIndex + highIndex) / 2;
            resultRow = (Row) list.get(index);
            if(resultRow.rowIndex > rowValue)
            	highIndex = index - 1;
            else if(resultRow.rowIndex < rowValue)
            	lowIndex = index + 1;
            else return index;
        }while(true);
        return -1;
    }

    /**
     * Same search as findRowInsertIndex, but by column. Returns -1 for a null list. A column equal
     * to the first cell's column returns 0, and one past the last returns length.
     */
    int findCellInsertIndex(ArrayList list, Blank added) {
        if(list == null) return -1;
        int length = list.size();
        int addIndex = added.col;
        if(length == 0) return 0;
        // A column at or before the first cell's column returns 0, so addCell either replaces that
        // first cell or inserts in front of it.
        if(addIndex <= ((Blank) list.get(0)).col) return 0;
        // A column equal to the last cell's column falls through to the search, so the caller
        // replaces the existing cell.
        if(addIndex > ((Blank) list.get(length-1)).col) return length;
        int lowIndex = 1;
        int highIndex = length - 1;
        Blank resultCell = null;
        Blank resultCell1 = null;
        boolean flag = false;
        // Example: cells in columns 1, 4 and 8 and a new column 6: low 1, high 2, middle 1 has 4 <
        // 6 so low becomes 2; middle 2 has 8 with predecessor 4, so 2 is returned and the cell
        // goes between them.
        do{
            if(lowIndex > highIndex) break;
            int index = (lowIndex + highIndex) / 2;
            resultCell = (Blank) list.get(index);//middle blank
            resultCell1 = (Blank) list.get(index - 1);//middle - 1 blank
            flag = (resultCell.col > addIndex) & (resultCell1.col < addIndex);
            if(flag) return index;//found
            if(resultCell.col > addIndex)
            	highIndex = index - 1;
            else if(resultCell.col < addIndex)
                lowIndex = index + 1;
            else return index;//found
        }while(true);
        return -1;
    }

    /**
     * Adds a text cell as either a shared-string LabelSST or an inline BLabel. Text already seen
     * on this sheet reuses the sstIndex of the cell kept in stringCells. New text goes to the
     * workbook string table through gsheet.addString, or, with sharing off and short enough text,
     * stays a BLabel. The length limit is 513 or 258 depending on bit 0 of the text's flags. A
     * missing Row is created first, and the cell itself is placed by addCell.
     */
    public void addLabel(BLabel label, GlobalWorksheet gsheet){
        int sstIndex;
        //插入表的行
        int rowIndex = findRowIndex(rows, label.row);
        int length = label.text.getLength();

        // Creates a default Row so the cell has a row to belong to before the cell is stored.
        if(rowIndex == -1){
            Row pageBreakRow = new Row((short)label.row, (short)0, (short)1, (short)0xff, (short)0, (short)0, (short)0);
            addRow(pageBreakRow);
        }
        String text1 = label.text.toString();
        Blank blank = (Blank) stringCells.get(text1);//blank，用来判断hashtable里面是否有重复
        // The copy, not label.text, is what goes into the string table.
        BUnicode bstr = label.text.copy();
        //是否共享字符串
        if (gsheet.shareLabel) {
        // With sharing on, both length branches produce a LabelSST; the long-text branch differs
        // only in creating the workbook's SST record first when gsheet has none yet.
        if(length <= ((label.text.flags & 0x1) == 1 ? 513 : 258)){
			if(blank != null){
				sstIndex = ((LabelSST)blank).sstIndex;
				addCell(new LabelSST(label.row, label.col, label.ixfe, sstIndex));
			}
			else{
				// Subtracting one from addString's result gives the index stored in this cell and
				// reused by later cells with the same text through stringCells.
				sstIndex = gsheet.addString(bstr, true) -1;
				LabelSST lsst = new LabelSST(label.row, label.col, label.ixfe, sstIndex);
				stringCells.put(text1, lsst);
				addCell(lsst);
			}
		}
		else{
			if(blank != null){
				sstIndex = ((LabelSST)blank).sstIndex;
				addCell(new LabelSST(label.row, label.col, label.ixfe, sstIndex));
			}
			else{
				if(gsheet.sst == null){
					gsheet.insertSST();
				}
				sstIndex = gsheet.addString(bstr, true) -1;
				LabelSST lsst=new LabelSST(label.row, label.col, label.ixfe, sstIndex);
				stringCells.put(text1, lsst);
				addCell(lsst);
			}
		}
        } else {
            // Sharing off, short text: the first occurrence stays an inline BLabel. A second
            // occurrence moves the text into the string table, records the earlier BLabel in
            // labelSstKeys for converLabel to replace, and stores the new LabelSST in stringCells
            // so further repeats take the LabelSST branch.
            if (length <= ((label.text.flags & 0x1) == 1 ? 513 : 258)) {
                if (blank != null) {
					if (blank instanceof BLabel) {
                         if (gsheet.sst == null) {
                              gsheet.insertSST();
                         }
                         sstIndex = gsheet.addString(((BLabel)blank).text.copy(), true) -1;
                         labelSstKeys.put(blank, new Integer(sstIndex));
						 LabelSST lsst=new LabelSST(label.row, label.col, label.ixfe, sstIndex);
						 stringCells.put(text1, lsst);
						 addCell(lsst);
					}
					else if (blank instanceof LabelSST) {
					         sstIndex = ((LabelSST)blank).sstIndex;
					         addCell(new LabelSST(label.row, label.col, label.ixfe, sstIndex));
					}
				}
                 else {
								 stringCells.put(text1, label);
	                             addCell(label);
	            }
            } else {
                // Sharing off, long text goes to the string table, creating the SST record when
                // needed; a repeat reuses the stored LabelSST's index.
                if(blank != null){
                    if (blank instanceof LabelSST) {
                        sstIndex = ((LabelSST)blank).sstIndex;
                        addCell(new LabelSST(label.row, label.col, label.ixfe, sstIndex));
                    }
                }
                else{
                    if(gsheet.sst == null){
                        gsheet.insertSST();
                    }
                    sstIndex = gsheet.addString(bstr, true) -1;
                    LabelSST lsst=new LabelSST(label.row, label.col, label.ixfe, sstIndex);
                    stringCells.put(text1, lsst);
                    addCell(lsst);
                }
            }
        }
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    /**
     * Inserts the link, and its Tip right after it when there is one, in front of the last record
     * so the sheet's Eof stays at the end.
     */
    public void addHyperLink(HLink hl){//增加hlink链
        records.add(records.size() - 1, hl);
        Tip tip = hl.getTip();
        if(tip != null){
            records.add(records.size() - 1, tip);
        }
    }

    /**
     * Inserts the link record in front of the last record and makes sure the linked cell exists
     * and shows the link. Without a font the cell style index stays 15; with one, an Xf carrying
     * the font's workbook index is registered and its index used. An existing cell at the link's
     * position is restyled unless linkOnly is set; when the row has no such cell, or no cell list
     * at all, a BLabel built from the link text is added through addLabel.
     */
    public void addHyperLink(HLink hl, GlobalWorksheet gsheet, String linkText,
                             BFont bf, boolean linkOnly){
        Blank cell;
        boolean success;
        short rowIndex = hl.row;
        short colIndex = hl.col;
        int fontIndex;
        Xf xf;
        int xfIndex = 15;
        ArrayList cellList;
        records.add(records.size() - 1, hl);
        if(bf != null){
            fontIndex = gsheet.getFontIndex(bf);
            xf = new Xf();
            xf.setFontIndex((short) fontIndex);
            xfIndex = gsheet.getXfIndex(xf);
        }
        cellList = (ArrayList) rowCells.get(new Integer(rowIndex));
        if(cellList != null){
            success = false;
            int size = cellList.size();
            for(int i = 0; i < size; i++){
                cell = (Blank) cellList.get(i);
                if(cell.col == colIndex){
                    success = true;
                    if(!linkOnly) cell.setIxfe(xfIndex);
                    break;
                }
            }
            if(!success) addLabel(new BLabel(rowIndex, colIndex, xfIndex, hl.text, linkText), gsheet);
        } else{
            addLabel(new BLabel(rowIndex, colIndex, xfIndex, hl.text, linkText), gsheet);
        }

        lastModified = System.currentTimeMillis();
        modified = true;
    }

    /**
     * Replaces each BLabel recorded in labelSstKeys by a LabelSST with the stored index, in place
     * in its row's cell list. It is needed after non-shared addLabel calls, because the first
     * occurrence of a repeated text was stored as a BLabel before the repeat moved the text into
     * the string table. Each key's row must have a cell list; a cell matches when it is a BLabel
     * in the key's column.
     */
    public void converLabel(){
        Enumeration e = labelSstKeys.keys();
		while (e.hasMoreElements()) {
			BLabel l = (BLabel)e.nextElement();
			int row = l.row;
			ArrayList cells = (ArrayList)rowCells.get(new Integer(row));
			for(int i = 0; i < cells.size(); i++){
			    Blank bkey = (Blank) cells.get(i);
			    if (bkey instanceof BLabel && l.col == bkey.col) {
			        int cellsIndex = ((Integer)labelSstKeys.get(l)).intValue();
			        cells.set(i,new LabelSST(bkey.row,bkey.col,bkey.ixfe,cellsIndex));
			        rowCells.put(new Integer(row),cells);
				}
			}
		}
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    /**
     * Places a cell in its row's list ordered by column, replacing a cell already at that column,
     * and widens the Dimensions column range; a missing Row is created with default values first.
     * Example: cells at columns 1, 4 and 8 and a new cell at 4: the search returns 1, the cell
     * there has column 4, so it is replaced rather than inserted.
     */
    public void addCell(Blank blank){
        int rowIndex = findRowIndex(rows, blank.row);
        if(rowIndex == -1){
            Row pageBreakRow = new Row(blank.row, (short)0, (short)1, (short)0xff, (short)0, (short)0, (short)0);
            addRow(pageBreakRow);
        }
        ArrayList cells = (ArrayList) rowCells.get(new Integer(blank.row));
        int cellsIndex = findCellInsertIndex(cells, blank);
        // Covers a row that is present in rows but has no entry in rowCells; a one-element list is
        // created for it.
        if(cells == null) {
            ArrayList blankContainer = new ArrayList(1);
            blankContainer.add(blank);
            rowCells.put(new Integer(blank.row), blankContainer);
        }
        else if(cells.size() == cellsIndex){
            cells.add(cellsIndex, blank);
        } else if(((Blank) cells.get(cellsIndex)).col != blank.col){
			cells.add(cellsIndex, blank);
        } else cells.set(cellsIndex, blank);
        if(dimensions.firstCol > blank.col) dimensions.firstCol = blank.col;
        if(dimensions.lastCol < blank.col) dimensions.lastCol = blank.col;
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    /**
     * Compiles formulaText with a new Script when only the text is given, storing the token bytes
     * and their length in the formula, and returns the parser's errors followed by its warnings. A
     * formula with an expression and no text is added as is and yields null. When both or neither
     * are set, the returned buffer holds a message. If the parser's counter is non-zero or no
     * expression exists, a BNumber with the formula's value takes the cell instead.
     */
    public StringBuffer addFormula(Formula formula, GlobalWorksheet gsheet) throws IOException {
		Script parser = new Script();
		StringBuffer buf = null;
		if(formula.expression == null && formula.formulaText != null){
			formula.expression = parser.compile(formula.formulaText, formula);
			buf = parser.getErrors();
			buf.append(parser.getWarnnings().toString());
			formula.expressionLength = (short) (formula.expression == null ? 0 : formula.expression.length);
		}
		else if(formula.expression != null && formula.formulaText == null){
			buf = null;
		} else {
			buf = new StringBuffer("Please Input the formula expression");
		}

		if(parser.counter != 0 || formula.expression == null)
			addCell(new BNumber(formula.row, formula.col, formula.ixfe, formula.value));
		else
			addCell(formula);
		formulaCount ++;//公式数量加1

        return buf;
	}

    /**
     * Shape header for the first drawing when it is a chart. Its 53 entries match the size
     * readRecords gives a drawing read before any Obj, and its words 2 and 14, 0xc0 and 0xa8, are
     * the start values of shapeOffset1 and shapeOffset2.
     */
    short[] chartShape1Data = {
        0x0f, (short)0xf002, 0xc0, 0x00,
        0x10, (short)0xf008, 0x08, 0x00,
        0x02, 0x00, 0x0401, 0x00,
        0x0f, (short)0xf003, 0xa8, 0x00,
        0x0f, (short)0xf004, 0x28, 0x00,
        0x01, (short)0xf007, 0x10, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x02, (short)0xf006, 0x08, 0x00,
        0x0400, 0x00, 0x05, 0x00,
        0x0f, (short)0xf004, 0x70, 0x00,
        0x0c92, (short)0xf006, 0x08, 0x00,
        0x0401, 0x00, 0x0a00, 0x00, 0x93
    };
    /**
     * Running values of header words 2 and 14 of the first MsoDrawing; modifyMsoDrawing adds each
     * later drawing's length to both. The start values equal chartShape1Data's words, and
     * addPicture and addShapes reload them from the header when they create the first drawing.
     */
    int shapeOffset1 = 0xc0;
    int shapeOffset2 = 0xa8;

    /**
     * Shape header for every chart after the first drawing; its 13 entries match the size
     * readRecords gives drawings read after an Obj.
     */
    short[] chartShape2Data = {
        0x0f, (short)0xf004, 0x70, 0x00,
        0x0c92, (short)0xf006, 0x08, 0x00,
        0x0402, 0x00, 0x0a00, 0x00, 0x93
    };

    /**
     * Anchor bytes passed to every MsoDrawing created in this class.
     */
    byte[] anchorData = {
        0x00, 0x00, 0x11, (byte) 0xf0,
        0x00, 0x00, 0x00, 0x00
    };
    byte[] fallbackData = {
        0x00, 0x00, 0x19, (byte) 0xf1, 0x10, 0x00, 0x00, 0x00,
        0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x01, 0x04, 0x00, 0x00, 0x01, 0x04, 0x00, 0x00
    };

	/**
	 * Inserts thirteen records at dataIndex for an axis scale unit and returns the position after
	 * them: an Unknown2, three Unknown3, an Unknown9 carrying scaleUnit, an Unknown7, six Unknown6
	 * wrappers around Text, Begin, Pos, Ai, ObjectLink and End, and an Unknown8. scaleUnit is
	 * stored as a single byte, so only its low eight bits survive. addChart calls this for the
	 * value axis and for the second value axis of combined charts.
	 */
	int addYAxisRecords(int dataIndex, int scaleUnit) throws IOException {
	    byte[] units = new byte[] {
            0x50, 0x08, 0x00, 0x00, 0x09, 0x09, 0x01, 0x00, 0x50, 0x08, 0x5a, 0x08
        };
        records.add(dataIndex ++, new Unknown2(units));
        byte[] byte1 = new byte[] {
            0x52, 0x08, 0x00, 0x00, 0x0d, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        records.add(dataIndex ++, new Unknown3(byte1));
        byte[] byte2 = new byte[] {
            0x52, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        };
		records.add(dataIndex ++, new Unknown3(byte2));
        byte[] byte3 = new byte[] {
            0x52, 0x08, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00
        };
		records.add(dataIndex ++, new Unknown3(byte3));
        byte[] byte4 = new byte[] {
            0x57, 0x08, 0x00, 0x00, (byte) scaleUnit, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x59, 0x40, 0x01, 0x00
        };
		records.add(dataIndex ++, new Unknown9(byte4));
        byte[] byte5 = new byte[] {
            0x54, 0x08, 0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
		records.add(dataIndex ++, new Unknown7(byte5));
		records.add(dataIndex ++, new Unknown6(new Text((byte) 2, (byte) 2, (short) 0x01, 0, -21, -32,
                                      0, 0, (short) 208, (short) 77, (short) 16, (short) 0)));
		records.add(dataIndex ++, new Unknown6(new Begin()));
		records.add(dataIndex ++, new Unknown6(new Pos((short)2, (short)2, 0, 0, 0, 0)));
		records.add(dataIndex ++, new Unknown6(new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null)));
		records.add(dataIndex ++, new Unknown6(new ObjectLink((short) 0x0c, (short) 0, (short) 0)));
		records.add(dataIndex ++, new Unknown6(new End()));
        byte[] byte6 = new byte[] {
            0x55, 0x08, 0x00, 0x00, 0x10, 0x00
        };
		records.add(dataIndex ++, new Unknown8(byte6));
        return dataIndex;
    }

    /**
     * Adds length to both running totals and writes them into the first MsoDrawing's header, which
     * must already exist. A total that fits in 16 bits goes into one word; a larger one is split
     * into a low and a high word. Example: 0xc0 plus 120 gives 0x138 in word 2; a total of 0x12345
     * stores 0x2345 in word 2 and 0x1 in word 3.
     */
    public void modifyMsoDrawing(int length){
        shapeOffset1 += length;
        shapeOffset2 += length;
        if(shapeOffset1 <= 0xffff){
            msoDrawing.shapeHeader[2] = (short) shapeOffset1;
        } else {
            msoDrawing.shapeHeader[2] = (short) (shapeOffset1 & 0xffff);
            msoDrawing.shapeHeader[3] = (short) (shapeOffset1 >>> 16 & 0xffff);
        }
		if(shapeOffset2 <= 0xffff){
            msoDrawing.shapeHeader[14] = (short) shapeOffset2;
		} else {
            msoDrawing.shapeHeader[14] = (short) (shapeOffset2 & 0xffff);
            msoDrawing.shapeHeader[15] = (short) (shapeOffset2 >>> 16 & 0xffff);
		}
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    /**
     * Inserts one DataFormat block for a series pattern and returns the position after it; index
     * is the series number. Between Begin and End come an Unknown1 whose value depends on chart
     * types 10, 11 and 12, a LineFormat and area records from the pattern or defaults, PieFormat
     * 0, a SerFormat when serFormat is non-zero, a MarkerFormat, and an AttachedLabel when
     * labelType is non-zero. Marker size is multiplied by 20, so size 5 becomes 100.
     */
    int addSeriesPatternRecords(int dataIndex,int index,int chartType,SeriesPattern pattern,
                                GlobalWorksheet gsheet){
        records.add(dataIndex ++, new DataFormat1(pattern.index, (short) index, (short) index,(short) 0));
        records.add(dataIndex ++, new Begin());
        if(chartType == 10){
            records.add(dataIndex ++, new Unknown1((short) 1));
        } else if(chartType == 11){
            records.add(dataIndex ++, new Unknown1((short)257));
        } else if(chartType == 12){
            records.add(dataIndex ++, new Unknown1((short)256));
        } else {
            records.add(dataIndex ++, new Unknown1((short)0));
        }
        if(pattern != null){
            LineFormatInfo lineInfo = pattern.getSeriesBorder();
			if(lineInfo != null) {
			    records.add(dataIndex ++, new LineFormat(lineInfo.lineColor, lineInfo.pattern,
			                                             lineInfo.weight, lineInfo.flags,
			                                             gsheet));
			} else {
                LineFormat nullLine = new LineFormat(0, (short)0, (short)0, (short)1, (short)79);
				records.add(dataIndex ++, nullLine);
			}
            AreaFormatInfo areaInfo = pattern.getSeriesArea();
			if(areaInfo != null) {
			    dataIndex = addAreaRecords(dataIndex, areaInfo, gsheet);
			} else {
                AreaFormat nullArea = new AreaFormat(0,
                0x00FFFFFF,(short)1,(short)1,(short) 77,(short)78);
				records.add(dataIndex ++, nullArea);
			}
			records.add(dataIndex ++, new PieFormat((short) 0));
            if(pattern.serFormat != 0)
            {
                  records.add(dataIndex ++, new SerFormat(pattern.serFormat));
            }
			MarkerFormatInfo markerInfo = pattern.getMarkerInfo();
            if(markerInfo != null){
                records.add(dataIndex ++, new MarkerFormat(markerInfo.foreColor,
                                                           markerInfo.backColor,
                                                           markerInfo.type,
                                                           markerInfo.flags,
                                                           markerInfo.size * 20,
                                                           gsheet));
            } else{
                MarkerFormat nullMarker = new MarkerFormat(0,0,(short)2,(short)1,(short) 77,(short) 77,60);
                records.add(dataIndex ++,nullMarker);
            }
            if(pattern.labelType != 0)
            {
                records.add(dataIndex ++,new AttachedLabel(pattern.labelType));
            }
		}
        records.add(dataIndex ++, new End());
		return dataIndex;
    }

    /**
     * Adds a picture without a hyperlink.
     */
    public void addPicture(GlobalWorksheet gsheet, String ImageData, ImgInfo ii) {
        addPicture(gsheet, ImageData, ii, null);
    }

    /**
     * Appends a picture drawing followed by its Obj at drawingIndex. picData carries the
     * picture-store index obtained from gsheet by digest and data and, when set on ii, the
     * getBColor value mapped to a color index at slot 22, the scaled getBWeight at slots 16 and
     * 17, getBStyle at 19 and shapeFlags at 7. With a hyperlink, alternate tables are used and the
     * link is attached to the drawing. The first drawing uses the 53-entry header; later ones use
     * the 13-entry header and add their length to the first drawing's totals.
     */
    public void addPicture(GlobalWorksheet gsheet, String ImageData, ImgInfo ii, HLink hlink) {
        int picIdex;
        short[] firstShapeData = {
                15, -4094, 242, 0,
                16, -4088, 8, 0,
                2, 0, 1025, 0,
                15, -4093, 218, 0,
                15, -4092, 40, 0,
                1, -4087, 16, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                2, -4086, 8, 0,
                1024, 0, 5, 0,
                15, -4092, 162, 0,
                1202, -4086, 8, 0,
                1025, 0, 2560, 0, 147
        };
        short[] shapeData = {
                15, -4092, 152, 0,
                1202, -4086, 8, 0,
                1027, 0, 2560, 0, 147
        };
        picIdex=gsheet.getDigestIndex(ii.digest, ii.data);
        short[] picData = {
                16644, (short) picIdex, 0, -16123, 80, 0, 319, 0, 6,
                447, 0, 17, 448, 10, 2048, 459, 9525, 0,
                462, 0, 0, 511, 0, 8, 959, 0, 8
        };
        // The linked variant is three entries longer, with the extra entries placed before the
        // last three, so slots 7 to 23 written below are the same positions in both tables.
        if(hlink != null){
            firstShapeData[52] = 0xa3;
            shapeData[12] = 0xa3;
            picData = new short[]{
                    16644, (short) picIdex, 0, -16123, 80, 0, 319, 0, 6,
                    447, 0, 17, 448, 10, 2048, 459, 9525, 0,
                    462, 0, 0, 511, 0, 8, -15486, (short)hlink.length, 0, 959, 8, 8
            };
        }

        int tmpColor = ii.getBColor();
        if(ii.getBColor() != -1){
            picData[22] = (short)gsheet.getColorIndex(tmpColor);
        }
        tmpColor = ii.getBWeight();
        if(tmpColor != 0){
            // The width is scaled by 4 * 3175 and split into low and high 16-bit halves. Example:
            // width 2 gives 25400, so slot 16 gets 25400 and slot 17 gets 0.
            picData[16] = (short)(tmpColor * 4 * 3175 & 0xffff);
            picData[17] = (short)((tmpColor * 4 * 3175 & 0xffff0000)>>16);
        }
        short tmpStyle = ii.getBStyle();
        if(tmpStyle != 0){
            picData[19] = tmpStyle;
        }
        if(ii.shapeFlags != 0) picData[7] = ii.shapeFlags;

        if(drawingCount == 0){
            msoDrawing = new MsoDrawing(firstShapeData, anchorData, ii.location, new PicPath(picData, ImageData), 3);
            if (hlink != null) msoDrawing.setHLink(hlink);
            // The running totals are reloaded from this header instead of keeping the start values
            // taken from the chart header.
            shapeOffset1 = msoDrawing.shapeHeader[2];
            shapeOffset2 = msoDrawing.shapeHeader[14];
            records.add(drawingIndex++, msoDrawing);
        } else{
            MsoDrawing md1 = new MsoDrawing(shapeData, anchorData, ii.location, new PicPath(picData, ImageData), 3);
            if (hlink != null) md1.setHLink(hlink);
            records.add(drawingIndex++, md1);
            // The first drawing's totals grow by the length of the drawing just added.
            modifyMsoDrawing(md1.length);
        }
        drawingCount ++;
        // Each drawing is followed by its Obj; readRecords counts Obj records to choose the header
        // size of later drawings.
        Obj obj = new Obj(new FtCmo((short)8, (short)1, (short)24593), new FtEnd(),
                                new FtCf((short)-1), new FtPioGrbit((short)1));
        records.add(drawingIndex++, obj);
    }

    /**
     * Appends a shape drawing and its Obj. shapeType selects table variants: 1 replaces ovalData,
     * 2, 3 and 4 change one word in each header table, and 30 changes several header words and
     * uses a longer ovalData. Color, background color, line width, style and, for type 30, corner
     * come from si and are written into ovalData; other type values keep the default tables.
     */
    public void addShapes(GlobalWorksheet gsheet, ShapesInfo si) {
        int shapeType = si.getType();
        short[] firstShpaeData = {
            15, -4094, 192, 0,
            16, -4088, 8, 0,
            2, 0, 1025, 0,
            15, -4093, 168, 0,
            15, -4092, 40, 0,
            1, -4087, 16, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            2, -4086, 8, 0,
            1024, 0, 5, 0,
            15, -4092, 112, 0,
            322, -4086, 8, 0,
            1025, 0, 2560, 0, 147
        };
        short[] firstShapeData = {
            15, -4092, 112, 0,
            322, -4086, 8, 0,
            1026, 0, 2560, 0, 147
        };
        short[] ovalData = {
            191, 8, 8, 385, 9, 2048, 386, -32768, 0,
            447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0,
            0, 511, 8, 8, 959, 0, 8
        };

        switch(shapeType){
            case 1:
                ovalData = new short[]{
                    191, 8, 8, 324, 4, 0, 383, 0, 1,
                    447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0,
                    0, 511, 16, 16, 959, 0, 8
                };
                break;
            case 2:
                firstShpaeData[44] = 0x12;
                firstShapeData[4] = 0x12;
                break;
            case 3:
                firstShpaeData[44] = 0x32;
                firstShapeData[4] = 0x32;
                break;
            case 4:
                firstShpaeData[44] = 0x132;
                firstShapeData[4] = 0x132;
                break;
            case 30:
                firstShpaeData[2] = 0xc6;
                firstShpaeData[14] = 0xae;
                firstShpaeData[42] = 0x76;
                firstShpaeData[52] = 0xa3;
                firstShapeData[2] = 0x76;
                firstShapeData[12] = 0xa3;
                firstShpaeData[44] = 0x22;
                firstShapeData[4] = 0x22;
                ovalData = new short[]{
                    191, 8, 8, 327, 10800, 0, 385, 9, 2048,
                    386, -32768, 0, 447, 0, 17, 448, 64, 2048,
                    459, 9525, 0, 462, 0, 0, 511, 8, 8, 959,
                    0, 8
                };
                break;
            default:
                break;
        }
        ChartLocInfo loc = si.getShapeLoc();
        // Type 30's ovalData has three extra entries near its start, so each property slot lies
        // three further on: color 13 becomes 16, background 4 and 10 become 7 and 13, width 16 and
        // 17 become 19 and 20, style 19 becomes 22, and the cleared slot 22 becomes 25.
        if(si.color != -1){
            if(shapeType == 30)
                ovalData[16] = (short)gsheet.getColorIndex(si.color);
            else
                ovalData[13] = (short)gsheet.getColorIndex(si.color);
        }
        // Type 1 ignores bgColor.
        if(si.bgColor != -1 && shapeType != 1){
            if(shapeType == 30){
                ovalData[7] = (short)gsheet.getColorIndex(si.bgColor);
                ovalData[13] = (short) 0x10;
            }
            else{
                ovalData[4] = (short)gsheet.getColorIndex(si.bgColor);
                ovalData[10] = (short) 0x10;
            }
        }
        // The width is scaled by 4 * 3175 and split into 16-bit halves; a width of 1.5 gives 19050
        // in the low slot and 0 in the high slot.
        if(si.weight != 0){
            if(shapeType == 30){
                ovalData[19] = (short)((int)(si.weight * 4 * 3175) & 0xffff);
                ovalData[20] = (short)(((int)(si.weight * 4 * 3175) & 0xffff0000)>>16);
            }
            else{
                ovalData[16] = (short)((int)(si.weight * 4 * 3175) & 0xffff);
                ovalData[17] = (short)(((int)(si.weight * 4 * 3175) & 0xffff0000)>>16);
            }
        }
        // A style of -1 clears a different slot rather than setting the style slot.
        if(si.style != -1){
            if(shapeType == 30)
                ovalData[22] = si.style;
            else
                ovalData[19] = si.style;
        }
        else{
            if(shapeType == 30)
                ovalData[25] = (short) 0;
            else
                ovalData[22] = (short) 0;
        }
        // corner times 10800 is stored at slot 4, only for type 30; a corner of 0.5 gives 5400.
        if(si.corner != -1.0 && shapeType == 30){
            ovalData[4] = (short)(si.corner * 10800);
        }
        // First drawing: gsheet.initExternal runs, and the new header's words 2 and 14 seed the
        // running totals.
        if(drawingCount == 0){
            gsheet.initExternal();
            msoDrawing = new MsoDrawing(firstShpaeData, anchorData, loc, new PicPath(ovalData), 2);
            records.add(drawingIndex++, msoDrawing);
            shapeOffset1 = msoDrawing.shapeHeader[2];
            shapeOffset2 = msoDrawing.shapeHeader[14];
        }else{
            // Type 30's ovalData is three shorts, six bytes, longer than the others, which is the
            // difference between 126 and 120.
            if(shapeType == 30)
                modifyMsoDrawing(126);
            else
                modifyMsoDrawing(120);
            records.add(drawingIndex++, new MsoDrawing(firstShapeData, anchorData, loc, new PicPath(ovalData), 2));
        }
        // The Obj carries shapeType as its object type; readRecords reads a chart stream after an
        // Obj only when that type is 5, the value addChart uses.
        records.add(drawingIndex++, new Obj(new FtCmo((short)shapeType, (short)1, (short)24593), new FtEnd(), null, null));
        drawingCount ++;
    }

	/**
	 * Builds an embedded chart as a nested record stream inserted at drawingIndex: drawing and
	 * Obj, a chart Bof and page records, two default fonts, the Chart record with its area frame,
	 * one Series block per series, default text, axes unless the type is 1, the plot area, a
	 * ChartFormat holding the type record, the legend, a second axis group for types 15 to 17, the
	 * title, and finally category labels and values as cells, closed by Eof. Fbi records go to
	 * fontInsertIndex, so every addFontRecord call is followed by a drawingIndex increment.
	 */
	public void addChart(ChartInfo ci, GlobalWorksheet gsheet, String digtest) throws IOException {
        short[] shapeData = {
            0x007f, 0x0104, 0x0104, 0x00bf, 0x0008, 0x0008, 0x0181, 0x004e, 0x0800, 0x0183, 0x004d, 0x0800,
            0x01bf, 0x0010, 0x0011, 0x01c0, 0x004d, 0x0800, 0x01ff, 0x0008, 0x0008, 0x023f, 0x0000, 0x0002,
            0x03bf, 0x0000, 0x0008
        };

        int chartType = 0;
        ChartTypeInfo ti = ci.getChartTypeInfo();
        ChartLocInfo loc = ci.getChartLocInfo();
        ChartAreaInfo cai = ci.getChartAreaInfo();
        ChartPaperInfo cpi = ci.getPaperInfo();
        if(ti != null){
            chartType = ti.getChartType();
        }

        // The first drawing creates msoDrawing with the 53-entry chart header and keeps the start
        // values of the running totals, which equal its words; later charts add 120 to those
        // totals.
        if(drawingCount == 0){
            gsheet.initExternal();
            msoDrawing = new MsoDrawing(chartShape1Data, anchorData, loc, new PicPath(shapeData), 1);
            records.add(drawingIndex++, msoDrawing);
        }else{
            records.add(drawingIndex++, new MsoDrawing(chartShape2Data, anchorData, loc, new PicPath(shapeData), 1));
            modifyMsoDrawing(120);
        }
        records.add(drawingIndex++, new Obj(new FtCmo((short)5, (short)1, (short)24593), new FtEnd(), null, null));
        records.add(drawingIndex++, new Bof((short)32, (short)6319, 16585));
        records.add(drawingIndex++, new Header(""));
        records.add(drawingIndex++, new Footer(""));
        records.add(drawingIndex++, new Hcenter());
        records.add(drawingIndex++, new Vcenter());
        records.add(drawingIndex++, new Setup((short)0, (short)18, (short)1, (short)1,
				(short)1, (short)4, (short)0, (short)2264, 0.5, 0.5, (short)15));
        records.add(drawingIndex++, new Unknown((short)3));
        // Two Fbi records with default fonts are inserted right after the Unknown record, and
        // their indices feed the two DefaultText blocks below; fontInsertIndex points here so
        // later fonts of this chart join them.
        int[] fontIndices = new int[2];
        BFont bft = new BFont();
        fontInsertIndex = drawingIndex;
        for(int i = 0; i < 2; i++){
            fontIndices[i] = addFontRecord(bft, gsheet);
            // addFontRecord inserted at the old drawingIndex, so the position moves one past it.
            drawingIndex ++;
        }
        records.add(drawingIndex++, new Protect());
        records.add(drawingIndex++, new Units());
        records.add(drawingIndex++, new Chart(ci.x, ci.y, ci.width, ci.height));
        records.add(drawingIndex++, new Begin());
        records.add(drawingIndex++, new Scl((short)1,(short) 1));
		records.add(drawingIndex++, new PlotGrowth(35661, 55120));
        // The chart area frame comes from ChartAreaInfo, or defaults when it is null.
        drawingIndex = addChartAreaRecords(drawingIndex, cai, gsheet);
		int seriesCount = ti.getSeriesSize();
        // Types 15, 16 and 17 take the second branch, which splits the series between two axis
        // groups.
        if(chartType != 15 && chartType != 16 && chartType != 17){
			for(int i = 0; i < seriesCount; i++){
                SeriesInfo si = ti.getSeries(i);
                if(chartType == 7 && ti.getStyle() != 0){
                    records.add(drawingIndex++, new Series((short)1, (short)1, (short)si.getNum(), (short)si.getNum(), (short)1, (short)si.getNum()));
                } else {
                    records.add(drawingIndex++, new Series((chartType == 7 ? (short)1 : (short)3), (short)1, (short)si.getNum(), (short)si.getNum(), (short)1, (short) 0));
                }
				records.add(drawingIndex++, new Begin());
                // Ai records with ids 0 to 3 follow for each series; the second argument is 2
                // wherever a reference is passed and 1 or 0 where null is passed.
                if(si.getName() == null){
						records.add(drawingIndex++, new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
                } else{
				records.add(drawingIndex++, new Ai((byte) 0, (byte) 2, (short) 0, (short) 0, si.getName()));
                }

				// In this branch series text is written only when there are at least two series.
				if(seriesCount > 1 && si.getText() != null){
					records.add(drawingIndex++, new SeriesText((short) 0, si.getText()));
				}
                if(si.getValueRef() != null){
                    // Scatter series must be Series2VInfo for style 0, giving two references, and
                    // Series3VInfo for other styles, giving three.
                    if(chartType == 7){//scatter
                        if(ti.getStyle() == 0){
                            records.add(drawingIndex++, new Ai((byte) 1, (byte) 2, (short) 0, (short) 0, ((Series2VInfo) si).getValueRef1()));
	                        records.add(drawingIndex++, new Ai((byte) 2, (byte) 2, (short) 0, (short) 0, ((Series2VInfo) si).getValueRef()));
	                        records.add(drawingIndex++, new Ai((byte) 3, (byte) 1, (short) 0, (short) 0, null));
                    	}else{
                            records.add(drawingIndex++, new Ai((byte) 1, (byte) 2, (short) 0, (short) 0, ((Series3VInfo) si).getValueRef1()));
	                        records.add(drawingIndex++, new Ai((byte) 2, (byte) 2, (short) 0, (short) 0, ((Series3VInfo) si).getValueRef()));
	                        records.add(drawingIndex++, new Ai((byte) 3, (byte) 2, (short) 0, (short) 0, ((Series3VInfo) si).getValueRef2()));
                    	}
                    }else{
	                    records.add(drawingIndex++, new Ai((byte) 1, (byte) 2, (short) 0, (short) 0, si.getValueRef()));
	                    if(ti.getCatNameRef() != null){
	                        records.add(drawingIndex++, new Ai((byte) 2, (byte) 2, (short) 0, (short) 0, ti.getCatNameRef()));
	                    } else{
	                        records.add(drawingIndex++, new Ai((byte) 2, (byte) 1, (short) 0, (short) 0, null));
	                    }
	                    records.add(drawingIndex++, new Ai((byte) 3, (byte) 1, (short) 0, (short) 0, null));
                    }
                }
				else{
                    records.add(drawingIndex++, new Ai((byte) 1, (byte) 1, (short) 0, (short) 0, null));
                    if(ti.getCatNameRef() != null){
	                    records.add(drawingIndex++, new Ai((byte) 2, (byte) 2, (short) 0, (short) 0, ti.getCatNameRef()));
	                }
	                else if (chartType == 7 && si.getValues() == null) {//散点图
	                    records.add(drawingIndex++, new Ai((byte) 2, (byte) 0, (short) 0, (short) 0, null));
	                }
	                else{
	                    records.add(drawingIndex++, new Ai((byte) 2, (byte) 1, (short) 0, (short) 0, null));
	                }
                    records.add(drawingIndex++, new Ai((byte) 3, (byte) 1, (short) 0, (short) 0, null));
                }
                // Each pattern adds its own DataFormat block; without patterns a minimal block
                // with -1 as first argument is written.
                SeriesPattern[] patterns = si.getSeriesPatterns();
                if(patterns != null)
                {
                    for(int j=0;j < patterns.length; j++){
                        drawingIndex = addSeriesPatternRecords(drawingIndex, i, chartType, patterns[j], gsheet);
                    }
                }
                else{
                    records.add(drawingIndex++, new DataFormat1((short) -1, (short) i, (short) i,(short) 0));
                    records.add(drawingIndex++, new Begin());
                    if(chartType == 10){
                        records.add(drawingIndex++, new Unknown1((short) 1));
                    } else if(chartType == 11){
                        records.add(drawingIndex++, new Unknown1((short)257));
                    } else if(chartType == 12){
                        records.add(drawingIndex++, new Unknown1((short)256));
                    } else {
                        records.add(drawingIndex++, new Unknown1((short)0));
                    }
                    records.add(drawingIndex++, new End());
                }
                // Every series of non-combined types is attached to group 0.
                records.add(drawingIndex++, new SertoCrt((short) 0));
                records.add(drawingIndex++,new End());
			}
		}
        else{
            for(int i = 0; i < seriesCount; i++){
                SeriesInfo si = ti.getSeries(i);
				records.add(drawingIndex++, new Series((short) 3, (short)1, (short)si.getNum(), (short)si.getNum(), (short)1, (short) 0));
				records.add(drawingIndex++, new Begin());
                if(si.getName() == null){
						records.add(drawingIndex++, new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
                } else{
					records.add(drawingIndex++, new Ai((byte) 0, (byte) 2, (short) 0, (short) 0, si.getName()));
                }
				// In the combined branch series text is written even for a single series.
				if(si.getText() != null){
					records.add(drawingIndex++, new SeriesText((short) 0, si.getText()));
				}
                // This branch picks the value reference when getValues() is null, a different test
                // from the first branch, which checks getValueRef().
                if(si.getValues() == null){
                    records.add(drawingIndex++, new Ai((byte) 1, (byte) 2, (short) 0, (short) 0, si.getValueRef()));
                    if(ti.getCatNameRef() != null){
                        records.add(drawingIndex++, new Ai((byte) 2, (byte) 2, (short) 0, (short) 0, ti.getCatNameRef()));
                    } else{
                        records.add(drawingIndex++, new Ai((byte) 2, (byte) 1, (short) 0, (short) 0, null));
                    }
                    records.add(drawingIndex++, new Ai((byte) 3, (byte) 1, (short) 0, (short) 0, null));
                }
    			else{
                    records.add(drawingIndex++, new Ai((byte) 1, (byte) 1, (short) 0, (short) 0, null));
                    if(ti.getCatNameRef() != null){
	                    records.add(drawingIndex++, new Ai((byte) 2, (byte) 2, (short) 0, (short) 0, ti.getCatNameRef()));
	                }
	                else{
	                    records.add(drawingIndex++, new Ai((byte) 2, (byte) 1, (short) 0, (short) 0, null));
	                }
                    records.add(drawingIndex++, new Ai((byte) 3, (byte) 1, (short) 0, (short) 0, null));
                }
                SeriesPattern[] patterns = si.getSeriesPatterns();
                if(patterns != null){
                    for(int j=0; j<patterns.length; j++)
                    {
                        drawingIndex = addSeriesPatternRecords(drawingIndex,i,chartType,patterns[j],gsheet);
                    }
                }
                else{
                    records.add(drawingIndex++, new DataFormat1((short) -1, (short) i, (short) i,(short) 0));
                    records.add(drawingIndex++, new Begin());
                    records.add(drawingIndex++, new Unknown1((short) 0));
                    records.add(drawingIndex++, new End());
                }
                // the first half of the series goes to the primary axis, the rest to the secondary one
                int si_half = seriesCount/2;
                // Example: five series give half 2 and remainder 1, so series 0 to 2 go to group 0
                // and series 3 and 4 to group 1.
                int si_rho = seriesCount%2;
                records.add(drawingIndex++, new SertoCrt((short) ((i < si_half + si_rho) ? 0 : 1)));
                records.add(drawingIndex++, new End());
            }

        }
        // Default text blocks 2 and 3 use the two default font indices added at the start of the
        // chart.
        records.add(drawingIndex++, new ShtProps((short) 10, (short) 0));
		for(int i = 0; i < 2; i++){
			records.add(drawingIndex++, new DefaultText((short) (2 + i)));
            records.add(drawingIndex++, new Text((byte) 2, (byte) 2, (short) 0x01, 0, -161, 63,
                                      0, 0, (short) 177, (short) 77, (short) 8320, (short) 0));
			records.add(drawingIndex++, new Begin());
			records.add(drawingIndex++, new Pos((short) 2, (short) 2, 0, 0, 0, 0));
			records.add(drawingIndex++, new Fontx((short) fontIndices[i]));
			records.add(drawingIndex++, new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
			records.add(drawingIndex++, new End());
		}

        // Combined types report two axis groups, all others one.
        if(chartType == 15 || chartType == 16 || chartType == 17){
            records.add(drawingIndex++, new AxesUsed((short) 2));
        } else
            records.add(drawingIndex++, new AxesUsed((short) 1));
        // The first axis group opens here and is closed after the plot records further down.
        records.add(drawingIndex++, new AxisParent((short) 0, 1069, 1084, 1853, 2263));
		records.add(drawingIndex++, new Begin());
        records.add(drawingIndex++, new Pos((short) 2, (short) 2, 603, 1084, 2793, 2263));
        if(chartType != 1){ //not PIE
			records.add(drawingIndex++, new Axis((short) 0));
			records.add(drawingIndex++, new Begin());
            // Category axis: scatter takes a ValueRange from a YAxisInfo, other types a CaterRange
            // with the axis's nTick and an Axcext.
            AxisInfo ai = cpi.getXAxis();
            LineFormatInfo xGridy = cpi.getGridX();
            AreaFormatInfo gwall = cpi.getWall();
            if(ai != null){
				if(chartType == 7){
                    records.add(drawingIndex++, new ValueRange(((YAxisInfo)ai).minValue,
                                                           ((YAxisInfo)ai).maxValue,
                                                           ((YAxisInfo)ai).increment,
                                                           0.0, ((YAxisInfo)ai).crossValue,
                                                           ((YAxisInfo)ai).flags));
                }
				else{
					records.add(drawingIndex++, new CaterRange((short) 1, ai.nTick, (short) 1, (short) 1));
					records.add(drawingIndex++, new Axcext((short) 0, (short) 0, (short) 1, (short) 0, (short) 1, (short)0, (short) 0, (short) 0, (short) 0xef));
				}

                // Label fonts add an Fbi at fontInsertIndex and overwrite fontIndices[0]; the
                // default text blocks were already written, so they keep their fonts.
                FontInfo xFontInfo = ai.getLabelInfo();
                LineFormatInfo xAxisy = ai.getAxisLine();
                if(ci.getXIfmt() != -1){
                    records.add(drawingIndex++, new Ifmt((short)ci.getXIfmt()));
                }
				if(xFontInfo != null) {
                    int tmpColor = xFontInfo.getColor();
					int tickColor = gsheet.getColorIndex(tmpColor);
					records.add(drawingIndex++, new Tick(ai.tickType,(byte) 0, (byte) (ai.showLabel ? (chartType == 5 ? 1 : 3) : 0), (byte) 1,
                                                    tmpColor, (short) 0, (short) tickColor, xFontInfo.rotation));
					fontIndices[0] = addFontRecord(new BFont(xFontInfo.height,
						xFontInfo.grbit, (short) tickColor, xFontInfo.weight,
						xFontInfo.effect, xFontInfo.underline,
						(byte) 0, (byte) 0, xFontInfo.fontName), gsheet);
					drawingIndex ++;
                    // For combined types the addRowRecords group comes after the Tick and before
                    // the Fontx, or directly when there is no label font or no axis info.
                    if(chartType == 15 || chartType == 16 || chartType == 17){
                        drawingIndex = addRowRecords(drawingIndex);
                    }
					records.add(drawingIndex++, new Fontx((short) fontIndices[0]));
				}
                else if(chartType == 15 || chartType == 16 || chartType == 17){
                    drawingIndex = addRowRecords(drawingIndex);
                }
				if(xAxisy != null) {
					records.add(drawingIndex++, new AxisLineFormat((short) 0));

					records.add(drawingIndex++, new LineFormat(xAxisy.lineColor,
						xAxisy.pattern,
						xAxisy.weight,
						xAxisy.flags,
						gsheet));
				}
			}
			else if(chartType == 15 || chartType == 16 || chartType == 17){
			    drawingIndex = addRowRecords(drawingIndex);
			}
			if(xGridy != null){
				records.add(drawingIndex++, new AxisLineFormat((short) 1));
				records.add(drawingIndex++, new LineFormat(xGridy.lineColor,
					xGridy.pattern,
					xGridy.weight,
					xGridy.flags,
					gsheet));
			}
			// 3D charts add an AxisLineFormat 3 with a fixed line and an area from the wall info
			// or a fixed AreaFormat.
			if(ti.is3D){
				records.add(drawingIndex++, new AxisLineFormat((short) 3));

				records.add(drawingIndex++, new LineFormat(0, (short) 0, (short) 65535, (short) 8, (short) 77));

				if(gwall != null) {
					drawingIndex = addAreaRecords(drawingIndex, gwall, gsheet);
				}
				else{
					records.add(drawingIndex++, new AreaFormat(0xFFFFFF, 0, (short) 1, (short) 1, gsheet));
				}
			}
            else if(chartType == 15 || chartType == 16 || chartType == 17){
                Unknown4 unknown4 = new Unknown4(new byte[]{0x53, 0x08, 0x00, 0x00, (byte)0x04, 0x00});
                records.add(drawingIndex++, unknown4);
            }
			records.add(drawingIndex++, new End());

            // Value axis: addYAxisRecords replaces the ValueRange when a Y scale unit is set;
            // otherwise the YAxisInfo range or an all-zero range with flags 0x1f is used.
            YAxisInfo minfo_y = cpi.getYAxis();
            LineFormatInfo yGridx = cpi.getGridY();
			records.add(drawingIndex++, new Axis((short) 1));
			records.add(drawingIndex++, new Begin());
            if(ci.getYScaleUnit() != -1) {
                drawingIndex = addYAxisRecords(drawingIndex,ci.getYScaleUnit());
            }
            else if (minfo_y!=null) {
				records.add(drawingIndex++, new ValueRange(minfo_y.minValue, minfo_y.maxValue, minfo_y.increment, 0.0, minfo_y.crossValue, minfo_y.flags));
			}
			else {
				records.add(drawingIndex++, new ValueRange(0.0, 0.0, 0.0, 0.0, 0.0, (short) 0x1f));
			}
            if(ci.getYIfmt() != -1) {
                records.add(drawingIndex++, new Ifmt((short) ci.getYIfmt()));
            }

			if(minfo_y != null) {
                FontInfo yFontInfo = minfo_y.getLabelInfo();
	            if(yFontInfo != null) {
					int tmpColor = yFontInfo.getColor();
					int tickColor = gsheet.getColorIndex(tmpColor);
					records.add(drawingIndex++, new Tick(minfo_y.tickType, (byte) 0, (byte) (minfo_y.showLabel ? (chartType == 6 ? 3 : 1) : 0), (byte) 1,
                                                    tmpColor, (short) 0, (short) tickColor, yFontInfo.rotation));
					fontIndices[0] = addFontRecord(new BFont(yFontInfo.height,
						yFontInfo.grbit, (short) tickColor, yFontInfo.weight, yFontInfo.effect,
						yFontInfo.underline, (byte) 0, (byte) 0, yFontInfo.fontName), gsheet);
					drawingIndex ++;
					records.add(drawingIndex++, new Fontx((short) fontIndices[0]));
				}
                LineFormatInfo yAxisy = minfo_y.getAxisLine();
				if(yAxisy != null) {
                    records.add(drawingIndex++, new AxisLineFormat((short) 0));
                    records.add(drawingIndex++, new LineFormat(yAxisy.lineColor,
						yAxisy.pattern,
						yAxisy.weight,
						yAxisy.flags,
						gsheet));
				}
			}
			if(yGridx != null) {
				records.add(drawingIndex++, new AxisLineFormat((short) 1));
				records.add(drawingIndex++, new LineFormat(yGridx.lineColor,
					yGridx.pattern,
					yGridx.weight,
					yGridx.flags,
					gsheet));
			}
			if(ti.is3D) {
				records.add(drawingIndex++, new AxisLineFormat((short) 3));

				records.add(drawingIndex++, new LineFormat(0, (short) 5, (short) 65535,
					(short) 8, (short) 77));

                // For 3D charts cpi must be a ChartPaper3DInfo, which supplies the floor, the Z
                // axis and its grid.
                AreaFormatInfo gfloor = ((ChartPaper3DInfo)cpi).getFloor();
				if(gfloor != null) {
					drawingIndex = addAreaRecords(drawingIndex, gfloor, gsheet);
				}
				else {
					records.add(drawingIndex++, new AreaFormat(0xFFFFFF, 0,
						(short) 1, (short) 1, gsheet));

				}
			}
			records.add(drawingIndex++, new End());
			// 3D charts add axis 2 with a CaterRange whose tick count is 1 when no Z axis info is
			// given.
			if(ti.is3D) {
                AxisInfo minfo_z = ((ChartPaper3DInfo)cpi).getZAxis();
                LineFormatInfo zGridx = ((ChartPaper3DInfo)cpi).getGridZ();
				records.add(drawingIndex++, new Axis((short) 2));
				records.add(drawingIndex++, new Begin());
                records.add(drawingIndex++, new CaterRange((short) 0, (minfo_z == null) ? (short) 1 : minfo_z.nTick, (short) 1, (short) 0));
                if (ci.getZIfmt() != -1) {
					records.add(drawingIndex++, new Ifmt((short) ci.getZIfmt()));
				}
				if(minfo_z != null) {
                    FontInfo zFontInfo = minfo_z.getLabelInfo();
                    LineFormatInfo zAxisy = minfo_z.getAxisLine();
					if(zFontInfo != null) {
						int tmpColor = zFontInfo.getColor();
						int tickColor = gsheet.getColorIndex(tmpColor);
						records.add(drawingIndex++, new Tick(minfo_z.tickType, (byte) 0, (byte) (minfo_z.showLabel ? 3 : 0), (byte) 1,
                                                        tmpColor, (short) 0, (short) tickColor, zFontInfo.rotation));
						fontIndices[0] = addFontRecord(new BFont(zFontInfo.height,
							zFontInfo.grbit, (short) tickColor, zFontInfo.weight,
							zFontInfo.effect, zFontInfo.underline, (byte) 0,
							(byte) 0, zFontInfo.fontName), gsheet);
						drawingIndex ++;
						records.add(drawingIndex++, new Fontx((short) fontIndices[0]));
					}
					if(zAxisy != null) {
						records.add(drawingIndex++, new AxisLineFormat((short) 0));

						records.add(drawingIndex++, new LineFormat(zAxisy.lineColor,
							zAxisy.pattern,
							zAxisy.weight,
							zAxisy.flags,
							gsheet));
					}
				}
				if(zGridx != null) {
					records.add(drawingIndex++, new AxisLineFormat((short) 1));

					records.add(drawingIndex++, (new LineFormat(zGridx.lineColor,
						zGridx.pattern,
						zGridx.weight,
						zGridx.flags,
						gsheet)));
				}
				records.add(drawingIndex++, new End());
			}

			// Axis titles use object types 3, 2 and 7 for X, Y and Z; the chart title further down
			// uses 1.
			if(ci.xAxisName != null) {
				drawingIndex = addChartLabel(ci.xAxisName, drawingIndex, (short) 3, gsheet);
			}
			if(ci.yAxisName != null) {
				drawingIndex = addChartLabel(ci.yAxisName, drawingIndex, (short) 2, gsheet);
			}
			if(ci.zAxisName != null) {
				drawingIndex = addChartLabel(ci.zAxisName, drawingIndex, (short) 7, gsheet);
			}
		}

        // The plot area frame comes from the paper info; without paper info no PlotArea is
        // written.
        if(cpi != null){
            records.add(drawingIndex++, new PlotArea());
            drawingIndex = addChartAreaRecords(drawingIndex, cpi.getPaperArea(), gsheet);
        }

        // The ChartFormat block holds one type record chosen by chartType; a type not listed in
        // the switch leaves it without one.
        records.add(drawingIndex++, new ChartFormat(ci.chartFormat, (short) 0));
        records.add(drawingIndex++, new Begin());
        switch(chartType){
            case 1://PIE
                records.add(drawingIndex++, new Pie(((PieInfo)ti).getAnStart(), ((PieInfo)ti).getPcDonut(), ti.getStyle()));
                break;
            case 2://BAR
            	records.add(drawingIndex++, new Bar(((BarInfo)ti).getSpbBars(), ((BarInfo)ti).getSpbCats(), ti.getStyle()));
                break;
            case 3://COLUMN
            case 15:
            	records.add(drawingIndex++, new Bar(((ColumnInfo)ti).getSpbBars(), ((ColumnInfo)ti).getSpbCats(), ti.getStyle()));
				break;
			case 4://LINE
            case 16:
                records.add(drawingIndex++, new Line(ti.getStyle()));
				break;
			case 5:
            case 17:
            	records.add(drawingIndex++, new Area(ti.getStyle()));
				break;
			case 6://RADAR
				if(((RadarInfo)ti).isFilled())
					records.add(drawingIndex++, new RadarArea(ti.getStyle()));
				else
					records.add(drawingIndex++, new Radar(ti.getStyle()));
				break;
			case 7://SCATTER
				records.add(drawingIndex++, new Scatter(((ScatterInfo)ti).getBubbleRatio(), ((ScatterInfo)ti).getBubbleSize(), ti.getStyle()));
				break;
			case 8://SURFACE
				records.add(drawingIndex++, new Surface(ti.getStyle()));
				break;
			case 9://BOPPOP
                records.add(drawingIndex++, new BoPPoP((byte)ti.getStyle(),
                										 ((BoPPoPInfo)ti).autoSplit,
                										 ((BoPPoPInfo)ti).getSpit(),
                										 ((BoPPoPInfo)ti).splitPos,
                										 ((BoPPoPInfo)ti).splitPercent,
                										 ((BoPPoPInfo)ti).pie2Size,
                										 ((BoPPoPInfo)ti).gap,
                										 ((BoPPoPInfo)ti).splitValue,
                										 ((BoPPoPInfo)ti).shadow));
				break;
			case 10://CYLINDER
           		records.add(drawingIndex++, new Bar(((CylinderInfo)ti).getSpbBars(), ((CylinderInfo)ti).getSpbCats(), ti.getStyle()));
				break;
			case 11://CONE
           		records.add(drawingIndex++, new Bar(((ConeInfo)ti).getSpbBars(), ((ConeInfo)ti).getSpbCats(), ti.getStyle()));
				break;
			case 12://PYRAMID
           		records.add(drawingIndex++, new Bar(((PyramidInfo)ti).getSpbBars(), ((PyramidInfo)ti).getSpbCats(), ti.getStyle()));
				break;
			case 13://HIGH-LOW
			case 14://OPENCLOSE
				records.add(drawingIndex++, new Line((short) 0));
				break;
		}

		// Scatter never gets a Chart3D, even when is3D is set.
		if(ti.is3D && chartType != 7){
            Info3D info = ti.getInfo3D();
            records.add(drawingIndex++, new Chart3D(info.rotation, info.elevation, info.distance, info.height, info.depth, info.gap, info.flags));
		}

        LegendInfo legend = ci.getLegendInfo();
        if(legend != null) {
			records.add(drawingIndex++, new Legend(legend.x, legend.y, legend.width, legend.height, legend.position, legend.flags));
			records.add(drawingIndex++, new Begin());
            // Position 7 also writes the legend's width and height into its Pos; other positions
            // write zeros there.
            if(legend.position != 7) records.add(drawingIndex++, new Pos((short) 5,(short)2, legend.x,legend.y, 0, 0));
            else records.add(drawingIndex++, new Pos((short) 5,(short)1, legend.x,legend.y, legend.width, legend.height));
            FontInfo legendFont = legend.getFontInfo();
            // A legend font adds an Fbi and a Text colored from that font; without one a fixed
            // Text is used and no Fontx follows.
            if(legendFont != null){
                int tmpColor = legendFont.getColor();
                int foreColor = gsheet.getColorIndex(tmpColor);
                fontIndices[0] = addFontRecord(new BFont(legendFont.height,
					legendFont.grbit, (short) foreColor, legendFont.weight, legendFont.effect,
					legendFont.underline, (byte) 0, (byte) 0,
					legendFont.fontName), gsheet);
				drawingIndex ++;
				records.add(drawingIndex++, new Text(legendFont.hAlignment, legendFont.vAlignment,
									      (short) 0x01, tmpColor, -54, -97,
										  0, 0, (short) 176, (short) foreColor,
										  (short) 0, legendFont.rotation));
                records.add(drawingIndex++, new Begin());
                records.add(drawingIndex++, new Pos((short) 2,(short) 2, 0, 0, 0, 0));
                records.add(drawingIndex++, new Fontx((short) fontIndices[0]));
        	}
			else {
			    records.add(drawingIndex++, new Text((byte) 2, (byte) 2, (short) 0x01, 0x0,
                				          -54, -97, 0, 0, (short) 177, (short) 77, (short) 0, (short) 0));
			    records.add(drawingIndex++, new Begin());
			    records.add(drawingIndex++, new Pos((short) 2,(short) 2, 0, 0, 0, 0));
			}
			records.add(drawingIndex++, new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
			records.add(drawingIndex++, new End());
		    if(legend.getLegendArea() != null){
		        drawingIndex = addChartAreaRecords(drawingIndex, legend.getLegendArea(), gsheet);
		    }
			records.add(drawingIndex++, new End());
		}

	    // High-low charts add a ChartLine with a line format; open-close charts add two DropBar
	    // blocks whose AreaFormat records have their first two arguments swapped, then the same
	    // ChartLine.
	    if(chartType ==13){//high-low
			records.add(drawingIndex++, new ChartLine(ti.getStyle()));
			records.add(drawingIndex++, new LineFormat(0,(short) 0,(short) 65535,(short) 0, (short) 79));
		}
        if(chartType ==14){//open-close
			records.add(drawingIndex++, new DropBar());
			records.add(drawingIndex++, new Begin());
			records.add(drawingIndex++, new LineFormat(0,(short) 0,(short) 65535,(short) 1, (short) 79));
			records.add(drawingIndex++, new AreaFormat(0x00FFFFFF, 0, (short) 1, (short) 1,(short) 9,(short) 8));
			records.add(drawingIndex++, new End());
			records.add(drawingIndex++, new DropBar());
			records.add(drawingIndex++, new Begin());
			records.add(drawingIndex++, new LineFormat(0,(short) 0,(short) 65535,(short) 1, (short) 79));
			records.add(drawingIndex++, new AreaFormat(0, 0x00FFFFFF, (short) 1, (short) 1,(short) 8,(short) 9));
			records.add(drawingIndex++, new End());
			records.add(drawingIndex++, new ChartLine(ti.getStyle()));
			records.add(drawingIndex++, new LineFormat(0,(short) 0,(short) 65535,(short) 0, (short) 79));
		}
		// Chart-wide DataFormat; its Unknown1 again depends on types 10 to 12.
		records.add(drawingIndex++, new DataFormat1((short) 0, (short) 0, (short) -3, (short) 0));
		records.add(drawingIndex++, new Begin());
		if(chartType == 10) {
			records.add(drawingIndex++, new Unknown1((short) 1));

		}
		else if(chartType == 11) {
			records.add(drawingIndex++, new Unknown1((short)257));

		}
		else if(chartType == 12) {
			records.add(drawingIndex++, new Unknown1((short)256));
		}
		else {
			records.add(drawingIndex++, new Unknown1((short)0));
		}
        // Scatter of style 0 without lines gets a LineFormat with second argument 5; all other
        // charts get 0.
        if(chartType == 7 && ti.getStyle() == 0 && !((ScatterInfo)ti).hasLine()){//默认为空线
            records.add(drawingIndex++, new LineFormat(0,(short) 5,(short) 65535,(short) 8, (short) 77));
        } else{
            records.add(drawingIndex++, new LineFormat(0,(short) 0,(short) 65535,(short) 9, (short) 77));
        }
        records.add(drawingIndex++, new AreaFormat(0x00FFFFFF, 0, (short) 1, (short) 1,(short) 78,(short) 77));
		if(chartType==1){//pie
            records.add(drawingIndex++, new PieFormat(((PieInfo)ti).getExplodedPercent()));
        } else{
            records.add(drawingIndex++, new PieFormat((short) 0));
        }

		SerFormat sdf = new SerFormat();

		// SerFormat carries the shadow flag for any type and, for scatter, bubble 3D or a smoothed
		// line.
		if(ti.hasShadow()) {
			sdf.setShadow(true);
		}

		if(chartType == 7) {
			if(ti.is3D && ti.getStyle() != 0) {
				sdf.setBubble3D(true);
			} else if(ti.getStyle() == 0 && ((ScatterInfo)ti).isSmoothLine()) {
				sdf.setSmoothedLine(true);
			}
		}
        records.add(drawingIndex++, sdf);
        // Marker style comes from the type's info for types 4, 13, 15 and 16; all others use style
        // 2.
        if(chartType == 4 || chartType == 16){//line
            records.add(drawingIndex++, new MarkerFormat(0, 0, ((LineInfo)ti).getMarkStyle(), (short) 1, (short) 77, (short) 77, 60));
        } else if(chartType == 13){//high-low
            records.add(drawingIndex++, new MarkerFormat(0, 0, ((StockInfo)ti).getMarkStyle(), (short) 1, (short) 77, (short) 77, 60));
        }
        else if(chartType == 15){
            records.add(drawingIndex++, new MarkerFormat(0, 0, ((Bar_LineInfo)ti).getMarkStyle(), (short) 1, (short) 77, (short) 77, 60));
        }
        else{
            records.add(drawingIndex++, new MarkerFormat(0, 0, (short) 2, (short) 1, (short) 77, (short) 77, 60));
        }
        if(ti != null)
            records.add(drawingIndex++, new AttachedLabel(ti.getDataLabel()));
        records.add(drawingIndex++, new End());
		records.add(drawingIndex++, new End());

        // Combined types append an Unknown4 before the first axis group is closed.
        if(chartType == 15 || chartType == 16 ||chartType ==17){
            Unknown4 unknown4 = new Unknown4(new byte[]{0x53, 0x08, 0x00, 0x00, (byte)0x00, 0x00});
            records.add(drawingIndex++, unknown4);
        }
        records.add(drawingIndex++, new End());

        // Types 15 to 17 add a second AxisParent with its own category and value axes, axis titles
        // and a ChartFormat whose second argument is 1, holding the line or bar of the second
        // group; cpi must be a ChartPaper2DInfo here.
        if(chartType == 15 || chartType == 16 ||chartType ==17){
            records.add(drawingIndex++, new AxisParent((short) 1, 724, 1585, 1578, 1159));
		    records.add(drawingIndex++, new Begin());
            records.add(drawingIndex++, new Pos((short) 2, (short) 2, 0, 0, 0, 0));
            records.add(drawingIndex++, new Axis((short) 0));
            records.add(drawingIndex++, new Begin());
            records.add(drawingIndex++, new CaterRange((short) 1, (short) 1, (short) 1, (short) 3));
            records.add(drawingIndex++, new Axcext((short) 0, (short) 0, (short) 1, (short) 0, (short) 1,
                                             (short)0, (short) 0, (short) 0, (short) 0x6f));
            byte[] unknown3 = new byte[] {0x52, 0x08, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0};
            records.add(drawingIndex++, new Unknown3(unknown3));
            unknown3[4] = 4;
            unknown3[8] = 0;
            records.add(drawingIndex++, new Unknown3(unknown3));
            byte[] unknown5 = new byte[] {0x56, 0x08, 0x00, 0x00, 0x64, 0x00, 0x02, 0x00,0x78,(byte)0xbf};
            records.add(drawingIndex++, new Unknown5(unknown5));
            records.add(drawingIndex++, new AxisLineFormat((short) 0));
            records.add(drawingIndex++, new LineFormat(0, (short) 5, (short) 65535, (short) 8, (short) 77));
            byte[] unknown4 = new byte[] {0x53, 0x08, 0x00, 0x00, (byte)0x04, 0x00};
            records.add(drawingIndex++, new Unknown4(unknown4));
            records.add(drawingIndex++, new End());

            YAxisInfo y2Axis = ((ChartPaper2DInfo)cpi).getY2Axis();
            records.add(drawingIndex++, new Axis((short) 1));
		    records.add(drawingIndex++, new Begin());
            if (y2Axis != null) {
				records.add(drawingIndex++, new ValueRange(y2Axis.minValue, y2Axis.maxValue, y2Axis.increment, 0.0, 0.0, y2Axis.flags));
			}
			else {
				records.add(drawingIndex++, new ValueRange(0.0, 0.0, 0.0, 0.0, 0.0, (short) 0x1f));
			}
            if(ci.getY2ScaleUnit() != -1){
                drawingIndex = addYAxisRecords(drawingIndex,ci.getY2ScaleUnit());
            }
            if(ci.getY2Ifmt() != -1){
                records.add(drawingIndex++, new Ifmt((short) ci.getY2Ifmt()));
            }

			if(y2Axis != null) {
                FontInfo y2FontInfo = y2Axis.getLabelInfo();
	            if(y2FontInfo != null) {
					int tmpColor = y2FontInfo.getColor();
					int tickColor = gsheet.getColorIndex(tmpColor);
					records.add(drawingIndex++, new Tick(y2Axis.tickType, (byte) 0, (byte) (y2Axis.showLabel ? 3 : 0), (byte) 1,
                                                    tmpColor, (short) 0, (short) tickColor, y2FontInfo.rotation));
					fontIndices[0] = addFontRecord(new BFont(y2FontInfo.height,
						y2FontInfo.grbit, (short) tickColor, y2FontInfo.weight, y2FontInfo.effect,
						y2FontInfo.underline, (byte) 0, (byte) 0, y2FontInfo.fontName), gsheet);
					drawingIndex ++;
					records.add(drawingIndex++, new Fontx((short) fontIndices[0]));
				}
			    LineFormatInfo y2Axisy = y2Axis.getAxisLine();
				if(y2Axisy != null) {
                    records.add(drawingIndex++, new AxisLineFormat((short) 0));
                    records.add(drawingIndex++, new LineFormat(y2Axisy.lineColor,
						y2Axisy.pattern,
						y2Axisy.weight,
						y2Axisy.flags,
						gsheet));
				}
			}
            records.add(drawingIndex++, new End());

            if(chartType == 15){
                if(((Bar_LineInfo)ti).x1AxisName != null) {
				    drawingIndex = addChartLabel(((Bar_LineInfo)ti).x1AxisName, drawingIndex, (short) 3, gsheet);
			    }
			    if(((Bar_LineInfo)ti).y1AxisName != null) {
				    drawingIndex = addChartLabel(((Bar_LineInfo)ti).y1AxisName, drawingIndex, (short) 2, gsheet);
			    }
            } else if(chartType == 16){
                if(((Line_LineInfo)ti).x1AxisName != null) {
				    drawingIndex = addChartLabel(((Line_LineInfo)ti).x1AxisName, drawingIndex, (short) 3, gsheet);
			    }
			    if(((Line_LineInfo)ti).y1AxisName != null) {
				    drawingIndex = addChartLabel(((Line_LineInfo)ti).y1AxisName, drawingIndex, (short) 2, gsheet);
			    }
            } else{
                if(((Bar_AreaInfo)ti).x1AxisName != null) {
				    drawingIndex = addChartLabel(((Bar_AreaInfo)ti).x1AxisName, drawingIndex, (short) 3, gsheet);
			    }
			    if(((Bar_AreaInfo)ti).y1AxisName != null) {
				    drawingIndex = addChartLabel(((Bar_AreaInfo)ti).y1AxisName, drawingIndex, (short) 2, gsheet);
			    }
            }

            records.add(drawingIndex++, new ChartFormat((short) 0, (short) 1));
            records.add(drawingIndex++, new Begin());
            if(chartType == 15){
                records.add(drawingIndex++, new Line(((Bar_LineInfo)ti).getLineStyle()));
            } else if(chartType == 16){
                records.add(drawingIndex++, new Line(((Line_LineInfo)ti).getLineStyle()));
            } else{
                // The bar record's first argument is 0 for bar style 0 and -100 otherwise.
                short cap = (short) ((((Bar_AreaInfo)ti).getBarStyle() == 0) ? 0 : -100);
                records.add(drawingIndex++, new Bar(cap, (short) 150, ((Bar_AreaInfo)ti).getBarStyle()));
            }
            records.add(drawingIndex++, new DataFormat1((short) 0, (short) 0, (short) -3, (short) 0));
            records.add(drawingIndex++, new Begin());
            records.add(drawingIndex++, new Unknown1((short)0));
            records.add(drawingIndex++, new LineFormat(0,(short) 0,(short) 2,(short) 9, (short) 77));
            records.add(drawingIndex++, new AreaFormat(0x00FFFFFF, 0, (short) 1, (short) 1,(short) 78,(short) 77));
            records.add(drawingIndex++, new PieFormat((short) 0));
            if(chartType == 15){
                records.add(drawingIndex++, new MarkerFormat(0, 0, ((Bar_LineInfo)ti).getMarkStyle(), (short) 1, (short) 77, (short) 77, 60));
            } else if(chartType == 16){
                records.add(drawingIndex++, new MarkerFormat(0, 0, ((Line_LineInfo)ti).getMarkStyle2(), (short) 1, (short) 77, (short) 77, 60));
            }
            records.add(drawingIndex++, new AttachedLabel(ti.getDataLabel()));
            records.add(drawingIndex++, new End());
            records.add(drawingIndex++, new End());

            byte[] unknown4End = new byte[] {0x53, 0x08, 0x00, 0x00, (byte)0x00, 0x00};
            records.add(drawingIndex++, new Unknown4(unknown4End));
            records.add(drawingIndex++, new End());
        }

        // Without a title a fixed Text block with ObjectLink 1 is written.
        ChartLabelInfo cli = ci.getChartTitle();
        if(cli != null)
        {
            drawingIndex = addChartLabel(cli, drawingIndex, (short) 1, gsheet);
        } else{
            Text text = new Text((byte) 2, (byte) 2, (short) 0x01, 0,
                                 1707, 84, 586, 274, (short) 177, (short) 77, (short) 4880, (short) 0);
            records.add(drawingIndex++, text);
            records.add(drawingIndex++, new Begin());
			records.add(drawingIndex++, new Pos((short) 2,(short)2, 0, 0, 0x4400, 0x1a00));
			records.add(drawingIndex++, new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
			records.add(drawingIndex++, new ObjectLink((short) 1, (short) 0, (short) 0));
			records.add(drawingIndex++, new End());
        }
        if(chartType == 15 || chartType == 16 ||chartType ==17){
            Unknown4 unknown4 = new Unknown4(new byte[]{0x53, 0x08, 0x00, 0x00, (byte)0x04, 0x00});
            records.add(drawingIndex++, unknown4);
        }
		records.add(drawingIndex++, new End());
		// After the chart's closing End, a Dimensions and SiIndex 2 precede the category and value
		// cells the chart draws from.
		records.add(drawingIndex++, new Dimensions(0, 3, (short) 0, (short) 0));
		records.add(drawingIndex++, new SiIndex((short) 2));
		// Category names go into BLabel cells at row j and column i for every value of every
		// series, so the category name array needs at least getNum entries for each series.
		if(ti.catNames != null && chartType != 7) {
			for(int i = 0; i < seriesCount;i ++){
                SeriesInfo si = ti.getSeries(i);
				for(int j = 0; j < si.getNum(); j ++){
				    records.add(drawingIndex++, new BLabel(j, i, 0, ti.getCatName()[j], digtest));
				}
			}
		}

		// Scatter style 0 writes values, SiIndex 1, values1, SiIndex 3; other scatter styles add
		// values2 after SiIndex 3. Each list puts series i in column i and value j in row j.
		if(chartType == 7) {
			if(ti.getStyle() == 0) {
				for(int i = 0;i < seriesCount; i ++) {
                    double[] values = ((Series2VInfo)ti.getSeries(i)).getValues();
					if(values != null) {
                        for(int j = 0; j < values.length; j ++) {
						    records.add(drawingIndex++, new BNumber(j, i, 0, values[j]));
						}
					}
				}
				records.add(drawingIndex++, new SiIndex((short) 1));
				for(int i = 0; i < seriesCount; i ++) {
                    double[] values = ((Series2VInfo)ti.getSeries(i)).getValues1();
					if(values != null) {
						for(int j = 0; j < values.length; j ++) {
						    records.add(drawingIndex++, (new BNumber(j, i, 0, values[j])));
						}
					}
				}
				records.add(drawingIndex++, (new SiIndex((short) 3)));
			}
			else {
				for(int i = 0; i < seriesCount; i ++) {
                    double[] values = ((Series3VInfo)ti.getSeries(i)).getValues();
					if(values != null) {
                        for(int j = 0; j < values.length; j ++) {
						    records.add(drawingIndex++, new BNumber(j, i, 0, values[j]));
					    }
					}
				}
				records.add(drawingIndex++, new SiIndex((short) 1));
				for(int i = 0; i < seriesCount; i ++) {
                    double[] values = ((Series3VInfo)ti.getSeries(i)).getValues1();
					if(values != null) {
                        for(int j = 0; j < values.length; j ++) {
						    records.add(drawingIndex++, new BNumber(j, i, 0, values[j]));
					    }
					}
				}
				records.add(drawingIndex++, (new SiIndex((short) 3)));
				for(int i = 0; i < seriesCount; i ++) {
                    double[] values = ((Series3VInfo)ti.getSeries(i)).getValues2();
					if(values != null) {
                        for(int j = 0; j < values.length; j ++) {
						    records.add(drawingIndex++, new BNumber(j, i, 0, values[j]));
					    }
					}
				}
			}
		}
		else {
            // Other types write SiIndex 1, getNum values per series, then SiIndex 3; a non-null
            // values array must hold at least getNum entries.
            records.add(drawingIndex++, new SiIndex((short) 1));
			for(int i = 0; i < seriesCount; i ++) {
                SeriesInfo si = ti.getSeries(i);
			  	double[] values = si.getValues();
			  	if(values != null){
				  	for(int j = 0; j < si.getNum(); j ++) {
						records.add(drawingIndex++, new BNumber(j, i, 0, values[j]));
					}
				}
			}
            records.add(drawingIndex++, new SiIndex((short) 3));
		}
		// The chart stream's own Eof; readChartRecords stops at it.
		records.add(drawingIndex++, new Eof());
        drawingCount ++;
        lastModified = System.currentTimeMillis();
        modified = true;
	}

    /**
     * Inserts a text block for a title or axis label at dataIndex and returns the position after
     * it. Its font becomes an Fbi at fontInsertIndex, hence the extra increment; without FontInfo
     * an Arial font of height and weight 400 is used, colored by the index found for color 0. The
     * block is Text, Begin, Pos, Fontx, Ai, SeriesText with the label text, an optional frame, an
     * ObjectLink of objectType, and End.
     */
    int addChartLabel(ChartLabelInfo cli, int dataIndex, short objectType, GlobalWorksheet gsheet) throws IOException {
        Text text;
        int foreColor,fontIndex;
        FontInfo af = cli.getFontInfo();
        int tmpColor = 0;
		foreColor = (short)gsheet.getColorIndex(tmpColor);
        if(af == null) {
            fontIndex = addFontRecord(new BFont((short) 400, (short) 0, (short) foreColor, (short) 400,
            	(short) 0, (byte) 0, (byte) 0, (byte) 0, "Arial"), gsheet);
        	dataIndex ++;
            text = new Text((byte) 2, (byte) 2, (short) 0x01, tmpColor,
                  cli.x, cli.y, cli.width, cli.height, (short) 128, (short) foreColor, (short) 0, (short) 0);
        	records.add(dataIndex ++, text);
		}
		else{
            tmpColor = af.getColor();
		    foreColor = (short)gsheet.getColorIndex(tmpColor);
    	    fontIndex = addFontRecord(new BFont(af.height,
					af.grbit, (short) foreColor, af.weight, af.effect,
					af.underline, (byte) 0, (byte) 0,
					af.fontName), gsheet);
			dataIndex ++;
			records.add(dataIndex ++, new Text(af.hAlignment, af.vAlignment,
												 (short) 0x01, tmpColor,
												 cli.x, cli.y, cli.width, cli.height,
												 (short) 128, (short) foreColor, (short) 0, af.rotation));
		}
        records.add(dataIndex ++, new Begin());
		records.add(dataIndex ++, new Pos((short) 2,(short) 2, 0, 0, 0, 0));
		records.add(dataIndex ++, new Fontx((short) fontIndex));
		records.add(dataIndex ++, new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
		records.add(dataIndex ++, new SeriesText((short) 0, cli.text));
        if(cli.getLabelAreaInfo() != null)
            dataIndex = addChartAreaRecords(dataIndex, cli.getLabelAreaInfo(), gsheet);
		records.add(dataIndex ++, new ObjectLink(objectType, (short) 0, (short) 0));
		records.add(dataIndex ++, new End());
        lastModified = System.currentTimeMillis();
        modified = true;
        return dataIndex;
    }

    /**
     * Inserts a Frame block and returns the position after it. With area info, the frame takes its
     * border flag, border line and area records from it, so getBorderFormat and getAreaFormat must
     * return non-null values; without it, fixed defaults are written.
     */
    int addChartAreaRecords(int dataIndex,ChartAreaInfo cai,GlobalWorksheet gsheet)
	{
		if(cai != null){
            records.add(dataIndex ++, new Frame(cai.getBorder(), (short) 3));
            records.add(dataIndex ++, new Begin());
            LineFormatInfo lfi = cai.getBorderFormat();
            AreaFormatInfo afi = cai.getAreaFormat();
			records.add(dataIndex ++, new LineFormat(lfi.lineColor, lfi.pattern, lfi.weight, lfi.flags, gsheet));
            dataIndex = addAreaRecords(dataIndex, afi, gsheet);
		}
		else {
			records.add(dataIndex ++, new Frame((short) 0, (short) 3));
			records.add(dataIndex ++, new Begin());
			records.add(dataIndex ++, new LineFormat(0,(short) 5,(short) 65535,(short) 8, (short) 77));
			records.add(dataIndex ++, new AreaFormat(0x00FFFFFF, 0, (short) 1, (short) 1,(short) 9,(short) 8));
		}
        records.add(dataIndex ++, new End());
        lastModified = System.currentTimeMillis();
        modified = true;
        return dataIndex;
	}

	/**
	 * Inserts fill records for fill types 0, 3, 2 and 1 and returns the new position; any other
	 * fill type inserts nothing. Solid fill writes one AreaFormat; pattern, texture and gradient
	 * fills write an AreaFormat followed by a describe record whose 29-int table is filled here,
	 * with color indices taken from the AreaFormat written just before it.
	 */
	int addAreaRecords(int dataIndex, AreaFormatInfo infos, GlobalWorksheet gsheet)
    {
        if(infos.fillType == 0){//solid fill
            records.add(dataIndex ++, (new AreaFormat(infos.foreColor, infos.backColor, infos.pattern, infos.formatFlags, gsheet)));

        }
        else if(infos.fillType == 3){//pattern fill
            int[] raws = new int[29];
            raws[0] = 0x01;
			raws[2] = 0x10000;
			raws[4] = 0x10000;
			raws[5] = 0x100000F4;
			raws[6] = 105;
			PatternInfo pi = infos.getPatternInfo();

            AreaFormat patternAf = new AreaFormat(pi.color1, pi.color2, infos.pattern, infos.formatFlags, gsheet);
            records.add(dataIndex ++, patternAf);

            // The pattern type indexes PatternInfo.patterns, which supplies the code and the
            // bitmap width, height and bits.
            int type = pi.getType();
            Info info = PatternInfo.patterns[type];

            raws[7] = info.code;
			raws[1] = 0x8000000 + patternAf.getIcvFore();
            raws[3] = 0x8000000 + patternAf.getIcvBack();
			raws[28] = 0x40000003;

            records.add(dataIndex ++, new PatternDescribe(raws, info.width, info.height, info.bits));

        }
        else if(infos.fillType == 2){//texture fill
            int[] textureRaws = new int[29];
    	    textureRaws[0] = 0x02;
            textureRaws[2] = 0x10000;
            textureRaws[4] = 0x10000;
            textureRaws[5] = 0x100000F4;
            textureRaws[6] = 14953;
            textureRaws[7] = 70;
            textureRaws[8] = 0x02;
            TextureInfo texturei = infos.getTextureInfo();

            // Texture fill ignores the info's colors and uses fixed ones.
            AreaFormat textureAf = new AreaFormat(0x00FFFFFF, 0,(short) 1,(short) 0,gsheet);
            records.add(dataIndex ++, textureAf);
            textureRaws[1] = 0x8000000 + textureAf.getIcvFore();
            textureRaws[3] = 0x8000000 + textureAf.getIcvBack();
    	    textureRaws[28] = 0x40000003;

            records.add(dataIndex ++, new TextureDescribe(textureRaws, texturei.data, texturei.type));
        }
        else if(infos.fillType == 1)//gradient fill
        {
            int[] raw = new int[29];
			raw[2] = 0x10000;
			raw[4] = 0x10000;
			raw[5] = 0x100000F4;
			raw[10] = 0x01;
			GradientInfo gradient = infos.getGradientInfo();
            // Shading styles 0 to 5 set raw[0] and some extra slots; any other style leaves raw[0]
            // at zero.
            switch(gradient.getShadingStyle()){
                case 0:
                    raw[0] = 0x07;
                    break;
                case 1:
                    raw[0] = 0x07;
					raw[11] = 0xFFA60000;
                    break;
                case 2:
                    raw[0] = 0x07;
					raw[11] = 0xFF790000;
                    break;
                case 3:
                    raw[0] = 0x07;
			        raw[11] = 0xFFD30000;
                    break;
                case 4:
                    raw[0] = 0x05;
                    break;
                case 5:
                    raw[0] = 0x06;
			        raw[13] = 0x8000;
			        raw[14] = 0x8000;
			        raw[15] = 0x8000;
			        raw[16] = 0x8000;
                    break;
                default:
                    break;
            }
            raw[12] = gradient.getVariant();
            // Type 1 uses two colors. Type 0 uses color1 twice and puts the degree and direction
            // into raw[3]: degree 0x40 without reverse gives (0x1040 << 16) + 0x2f0 = 0x104002F0.
            // Any other type writes no AreaFormat, only the describe record.
            if(gradient.getType() == 1){
				AreaFormat ga = new AreaFormat(gradient.color1, gradient.color2, infos.pattern, infos.formatFlags, gsheet);
                records.add(dataIndex ++, ga);
                raw[1] = 0x08000000 + ga.getIcvFore();
                raw[3] = 0x8000000 + ga.getIcvBack();
                raw[28] = 0x40000003;
            }
            if(gradient.getType() == 0)
            {
				AreaFormat ga = new AreaFormat(gradient.color1, gradient.color1, infos.pattern, infos.formatFlags, gsheet);
                records.add(dataIndex ++, ga);
                raw[1] = 0x08000000 + ga.getIcvFore();
            	raw[3] = (0x1000 + gradient.getDegree()) << 16;
            	if(gradient.reverse)
					raw[3] += 0x1f0;
				else
					raw[3] += 0x2f0;
				raw[28] = 0x4000000b;
            }
            records.add(dataIndex ++, new GradientDescribe(raw));
        }
        return dataIndex;
    }

    /**
     * Registers the font with the workbook, inserts an Fbi naming its index at fontInsertIndex,
     * and advances fontInsertIndex and fontSequence; returns the workbook font index. Every insert
     * shifts later records by one, so a caller holding a position after fontInsertIndex must add
     * one to it, as addChart and addChartLabel do.
     */
    int addFontRecord(BFont cf, GlobalWorksheet gsheet){
        int idx = gsheet.getFontIndex(cf);
        records.add(fontInsertIndex ++, new Fbi((short) 0x15ae, (short) 3105,
									  cf.fontHeight, (short) fontSequence,
									  (short) idx));
        fontSequence ++;
        lastModified = System.currentTimeMillis();
        modified = true;
        return idx;
    }

	/**
	 * Inserts five records used by combined charts, an Unknown2, three Unknown3 and an Unknown5,
	 * at dataIndex and returns the position after them.
	 */
	int addRowRecords(int dataIndex) {
        byte[] units = new byte[] {
            0x50, 0x08, 0x00, 0x00, 0x09, 0x09, 0x01, 0x00, 0x50, 0x08, 0x5a, 0x08
        };
        records.add(dataIndex ++, new Unknown2(units));
        byte[] byte1 = new byte[] {
            0x52, 0x08, 0x00, 0x00, 0x0d, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        records.add(dataIndex ++, new Unknown3(byte1));
        byte1[4] = 0x00;
		records.add(dataIndex ++, new Unknown3(byte1));
        byte1[4] = 0x04;
		records.add(dataIndex ++, new Unknown3(byte1));
        byte[] byte2 = new byte[] {
            0x56, 0x08, 0x00, 0x00, 0x64, 0x00, 0x02, 0x00,0x78,(byte)0xbf
        };
		records.add(dataIndex ++, new Unknown5(byte2));
        lastModified = System.currentTimeMillis();
        modified = true;
        return dataIndex;
    }

    /**
     * This and the following setters write into the record objects held in the record lists, so
     * changes show up in the next write, and each marks the sheet modified.
     */
    public void setCalcMode(short newValue) {
        calcMode.mode = newValue;
        lastModified = System.currentTimeMillis();
        modified = true;

    }

    public short getCalcMode() {
        return calcMode.mode;
    }

    public void setRefMode(short newValue) {
        refMode.mode = newValue;
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public short getRefMode() {
        return refMode.mode;
    }

    /**
     * Stored as 1 or 0; the getter treats only 1 as true, as do the other boolean getters here.
     */
    public void setIteration(boolean newValue) {
        iteration.value = (short) (newValue ? 1 : 0);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public boolean isIteration() {
        return iteration.value == 1;
    }

    public void setMaxChange(double newValue) {
        delta.value = newValue;
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public double getMaxChange() {
        return delta.value;
    }

    public void setRecalc(boolean newValue) {
        saveRecalc.recalc = (short) (newValue ? 1 : 0);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public boolean getRecalc() {
        return saveRecalc.recalc == 1;
    }

    public void setPrintHeaders(boolean newValue) {
        printHeaders.headers = (short) (newValue ? 1 : 0);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public boolean getPrintHeaders() {
        return printHeaders.headers == 1;
    }

    public void setPrintGridlines(boolean newValue) {
        printGridlines.gridlines = (short) (newValue ? 1 : 0);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public boolean getPrintGridlines() {
        return printGridlines.gridlines == 1;
    }

    public void setGridset(boolean newValue) {
        gridSet.value = (short) (newValue ? 1 : 0);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public boolean getGridset() {
        return gridSet.value == 1;
    }

    /**
     * This and setGridLine change only Window2 and, unlike the other setters, leave lastModified
     * unchanged.
     */
    public void setPageBreak(boolean isPage) {
        window2.setSLV(isPage);
		modified = true;
    }

    public boolean getPageBreak() {
        return window2.getSLV();
    }

    public void setGridLine(boolean isGrid) {
       window2.setDspGrid(isGrid);
	   modified = true;
    }

    public boolean getGridLine() {
       return window2.getDspGrid();
    }

    /**
     * Setting a height also calls setIncompatible(true) on the record.
     */
    public void setDefaultRowHeight(short newValue) {
        defaultRowHeight.height = newValue;
        defaultRowHeight.setIncompatible(true);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public short getDefaultRowHeight() {
        return defaultRowHeight.height;
    }

    public void setDefaultRowHeightOptions(short newValue) {
        defaultRowHeight.flags = newValue;
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public short getDefaultRowHeightOptions() {
        return defaultRowHeight.flags;
    }

    public void setWSBool(short newValue) {
        wsBool.flags = newValue;
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public short getWSBool() {
        return wsBool.flags;
    }

    public void setHeader(String strHeader) {
        header.setHeaderText(strHeader);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public String getHeader() {
        return header.getHeader();
    }

    public void setFooter(String footerText) {
        footer.setFooterText(footerText);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public String getFooter() {
        return footer.getFooter();
    }

    public void setHCenter(boolean newValue){
        hCenter.center = (short) (newValue ? 1 : 0);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public boolean getHCenter() {
        return hCenter.center == 1;
    }

    public void setVCenter(boolean newValue){
        vCenter.value = (short) (newValue ? 1 : 0);
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public boolean getVCenter() {
        return vCenter.value == 1;
    }

    public void setDefColWidth(short newValue){
        defColWidth.columnWidth = newValue;
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public short getDefColWidth() {
        return defColWidth.columnWidth;
    }

    /**
     * Returns the width of the first ColInfo that passes the range test below, or the default
     * column width when none does.
     */
    public short getColumnWidth(short colIndex){
        ColInfo col1= null;

        if(colInfos != null){
            for(int i = 0; i < colInfos.size(); i ++){
                col1 = (ColInfo) colInfos.get(i);
                if(col1.firstCol >= colIndex && col1.lastCol <= colIndex){
                    break;
                }
                col1 = null;
            }
        }
        return col1 != null ? col1.width : getDefColWidth();
    }

    /**
     * Keeps per-column widths in colInfos and headerRecords. When no ColInfo passes the test, a
     * new single-column entry is appended to colInfos and inserted before DefColWidth. When one
     * passes with a different width, a single-column entry is updated in place; if the column is
     * at one end of a wider range, that range is shortened and a new single-column entry copying
     * its style and options goes in front of it; a column strictly inside the range leaves both
     * lists unchanged.
     */
    public void setColumnWidth(short colIndex, short newValue){
        ColInfo col = null;

        if(colInfos == null) {
			colInfos = new ArrayList();
		}

        int resultIndex;
        for(resultIndex = 0; resultIndex < colInfos.size(); resultIndex ++){
            col = (ColInfo) colInfos.get(resultIndex);
            if(col.firstCol >= colIndex && col.lastCol <= colIndex){
                break;
            }
            col = null;
        }

        if(col != null){
            if(col.width != newValue){
                if(col.firstCol == colIndex && col.lastCol == colIndex){
                    col.width = newValue;
                }
                else if(col.firstCol == colIndex || col.lastCol == colIndex){
                    if(col.firstCol == colIndex){
                        col.firstCol = (short) (colIndex + 1);
                    }
                    else{
                        col.lastCol = (short) (colIndex - 1);
                    }
                    ColInfo colNewOne = new ColInfo((short) 0, (short) 0, (short) 0x08, (short) 0x0f, (short)0x06);
                    colNewOne.firstCol = colIndex;
                    colNewOne.lastCol = colIndex;
                    colNewOne.xfIndex = col.xfIndex;
		            colNewOne.options = col.options;
					colNewOne.width = newValue;
                    colInfos.add(resultIndex, colNewOne);
                    // Same slot formula as the branch below; resultIndex is the matched entry's
                    // position, so the new entry precedes the shortened one in both lists.
                    headerRecords.add(1 + colInfoOffset - colInfos.size() + resultIndex,colNewOne);
				    colInfoOffset ++;
                }

            }
        }
        else{
            ColInfo colNewOne = new ColInfo((short) 0, (short) 0, (short) 0x08, (short) 0x0f, (short)0x06);
            colNewOne.firstCol = colIndex;
            colNewOne.lastCol = colIndex;
		    colNewOne.width = newValue;
            colInfos.add(resultIndex, colNewOne);
            // Slot is colInfoOffset + 1 - size + resultIndex, counted after the add. On a new
            // sheet: offset 19, size 1, index 0 gives 19, so the ColInfo goes before DefColWidth,
            // which moves to 20; a second new column then has offset 20, size 2, index 1 and lands
            // at 20, after the first.
            headerRecords.add(1 + colInfoOffset - colInfos.size() + resultIndex,colNewOne);
            colInfoOffset ++;
        }
        lastModified = System.currentTimeMillis();
        modified = true;
   }


    /**
     * Appends a region to the newest MergeCells, creating one in front of the last record when
     * there is none or when the current one holds 1023 regions, and returns the region's index
     * within that record. Example: the 1024th region goes into a new record and 0 is returned.
     */
    public int addMergeRegion(Region newValue) {
        if(mergeCells == null){
            mergeCells = new MergeCells();
            mergeCellsIndex = records.size() - 1;
            records.add(mergeCellsIndex, mergeCells);
        }
        if(getNumMergeRegions() == 1023){
            mergeCells = new MergeCells();
            mergeCellsIndex = records.size() - 1;
            records.add(mergeCellsIndex, mergeCells);
        }
        mergeCells.regions.add(newValue);
        lastModified = System.currentTimeMillis();
        modified = true;
        return mergeCells.regions.size() - 1;
    }

    /**
     * Works only on the newest MergeCells record. When it becomes empty it is removed from records,
     * and a previous one is not restored.
     */
    public void removeMergeRegion(int index) {
        mergeCells.regions.remove(index);
        if(mergeCells.regions.size() == 0){
            records.remove(mergeCells);
            mergeCells = null;
            mergeCellsIndex = 0;
        }
        lastModified = System.currentTimeMillis();
        modified = true;
    }

    public Region getMergeRegionAt(int index) {
        return (Region) mergeCells.regions.get(index);
    }

    /**
     * Counts only the newest MergeCells record; mergeCells must not be null.
     */
    public int getNumMergeRegions() {
        return mergeCells.regions.size();
    }

    /**
     * Searches rows for the Row only when the row has a cell list, then sets the height and marks
     * it unsynced. Without a cell list a new default Row with that height is added, which also
     * creates the list. The existing-row path does not mark the sheet modified; the new-row path
     * does through addRow.
     */
    public void setRowHeight(int row, short height) {
        Row row1 = null;
        ArrayList list = (ArrayList) rowCells.get(new Integer(row));
        if(list != null){
            for(int j = 0; j < rows.size(); j ++) {
                row1 = (Row) rows.get(j);
                if(row1.rowIndex == row) {
                    row1.setUnsynced(true);
                    row1.setReadShort(height);
                    return;
                }
            }
            return;
        }
        row1 = new Row((short)row, (short)0, (short)1, (short)0xff, (short)0, (short) 0, (short)0);
        row1.setUnsynced(true);
        row1.setReadShort(height);
        this.addRow(row1);
    }

    /**
     * Writes the sheet in final order: header records, the cells of each row in row order, all Row
     * records, then the trailing records. Each record is serialized into mTempRAS from position 0
     * and the length returned by output is passed to write together with os.
     */
    void writeRecords(OutputStream os, RandomAccessStream mTempRAS)
        throws IOException{

        //第一部分
        int colCount = headerRecords.size();
        Biff biffCB;
        for(int i = 0; i < colCount; i ++){
            mTempRAS.seek(0);
            biffCB = ((Biff) headerRecords.get(i));
            mTempRAS.write(biffCB.output(mTempRAS), os);
        }

        //第二部分: cells of every row
        int rowCount = rows.size();

        for(int i = 0; i < rowCount; i ++) {
            int rowIndex = ((Row)rows.get(i)).rowIndex;
            ArrayList cells = (ArrayList) rowCells.get(new Integer(rowIndex));
            for(int j = 0; j < cells.size(); j ++) {
                mTempRAS.seek(0);
                biffCB = (Biff) cells.get(j);
                // A BLabel gets the destination stream while it serializes; afterwards only what
                // remains in the buffer up to its pointer is written, and nothing when the pointer
                // is 0.
                if ( biffCB instanceof BLabel){
                    ((BLabel)biffCB).outputStream = os;
				    biffCB.output(mTempRAS);
				    ((BLabel)biffCB).outputStream = null;
					int availableLen = mTempRAS.getPointer();
					if (availableLen > 0) {
					   mTempRAS.write(availableLen, os);
					}
				}
				else{
				    mTempRAS.write(biffCB.output(mTempRAS), os);
				}
           }
       }

       //第三部分: rows
       for(int i = 0; i < rowCount; i ++){
            mTempRAS.seek(0);
            biffCB = (Biff) rows.get(i);
            mTempRAS.write(biffCB.output(mTempRAS), os);
        }
        //第四部分
		rowCount = records.size();
        for(int i = 0; i < rowCount; i ++){
            mTempRAS.seek(0);
            biffCB = (Biff) records.get(i);
            mTempRAS.write(biffCB.output(mTempRAS), os);
        }
    }

    /**
     * Temp-file form read back by readRecords: a boolean telling whether a name follows, the name
     * in UTF form, header records, all Row records, cells row by row, then trailing records. Rows
     * come before cells so that on reload each addRow runs before addCell looks for the row; since
     * addRow puts an empty cell list, a Row arriving after its cells would drop them.
     */
    void writeRecords(RandomAccessFile dest, RandomAccessStream mTempRAS)
        throws IOException{

        int colCount = headerRecords.size();
        Biff biffCB;
        if(sheetName == null)
            dest.writeBoolean(false);
        else{
            dest.writeBoolean(true);
            dest.writeUTF(sheetName);
        }
        for(int i = 0; i < colCount; i ++){
            mTempRAS.seek(0);
            biffCB = ((Biff) headerRecords.get(i));
            mTempRAS.write(biffCB.output(mTempRAS), dest);
        }

        int rowCount = rows.size();

        for(int i = 0; i < rowCount; i ++){
            mTempRAS.seek(0);
            biffCB = (Biff) rows.get(i);
            mTempRAS.write(biffCB.output(mTempRAS), dest);
        }
        for(int i = 0; i < rowCount; i ++) {
            int rowIndex = ((Row)rows.get(i)).rowIndex;
            ArrayList cells = (ArrayList) rowCells.get(new Integer(rowIndex));
            for(int j = 0; j < cells.size(); j ++) {
                mTempRAS.seek(0);
                biffCB = (Biff) cells.get(j);
                if ( biffCB instanceof BLabel){
                    ((BLabel)biffCB).file = dest;
				    biffCB.output(mTempRAS);
				    ((BLabel)biffCB).file = null;
					int availableLen = mTempRAS.getPointer();
					if (availableLen > 0) {
					   mTempRAS.write(availableLen, dest);
					}
				}
				else{
				    mTempRAS.write(((Biff)cells.get(j)).output(mTempRAS), dest);
				}
            }
        }
       rowCount = records.size();
       for(int i = 0; i < rowCount; i ++){
            mTempRAS.seek(0);
            biffCB = (Biff) records.get(i);
            mTempRAS.write(biffCB.output(mTempRAS), dest);
       }
    }

    /**
     * Clears all lists and rebuilds the sheet from the temp-file form. Each record starts with a
     * two-byte little-endian id, then a two-byte length: bytes 0x09 0x08 give 2057, read as a Bof.
     * Header ids reuse the singleton fields, cell ids go through addCell, Row ids through addRow
     * once parsed, and an Obj with object type 5 is followed by a chart stream read by
     * readChartRecords. The loop ends at end of file.
     */
    void readRecords(RandomAccessFile is, RandomAccessStream mTempRAS, int readFlags) throws IOException {
        Biff biffCB;
        int objectFlag = 0;
        this.readFlags = readFlags;
        headerRecords.clear();
        rowCells.clear();
        rows.clear();
		records.clear();
        stringCells.clear();
        labelSstKeys.clear();
        colInfos.clear();
        // free sets these to null; recreating them gives the header ids live objects to fill.
        if(calcMode == null){
            calcMode = new CalcMode();
            calcCount = new CalcCount();
            refMode = new RefMode();
            iteration = new Iteration();
            delta = new Delta();
            saveRecalc = new SaveRecalc();
            printHeaders = new PrintHeaders();
            printGridlines = new PrintGridlines();
            gridSet = new GridSet();
            defaultRowHeight = new DefRowHeight();
            wsBool = new WsBool();
            header = new Header("");
            footer = new Footer("");
            hCenter = new Hcenter();
            vCenter = new Vcenter();
            defColWidth = new DefColWidth();
            dimensions = new Dimensions();
            index = new Index();
        }
        // The name flag written by the temp-file writer comes first.
        if(is.readBoolean())
            sheetName = is.readUTF();
        int id = is.read();
        while(id != -1){
            id += is.read() << 8;
            mTempRAS.seek(0);
            switch(id){
                // Cell cases read their own body, fetch the next id's low byte and continue,
                // because the shared tail at the bottom of the loop is skipped.
                case 6:
                    biffCB = new Formula();
                    biffCB.length = mTempRAS.read(is.read() + (is.read() << 8), is);
                    biffCB.input(mTempRAS);
                    id = is.read();
                    addCell((Blank)biffCB);
                    continue;
                case 10:
                    biffCB = new Eof();
                    records.add(biffCB);
                    break;
                case 12:
                    biffCB = calcCount;
                    headerRecords.add(biffCB);
                    break;
                case 13:
                    biffCB = calcMode;
                    headerRecords.add(biffCB);
                    break;
                case 15:
                    biffCB = refMode;
                    headerRecords.add(biffCB);
                    break;
                case 16:
                    biffCB = delta;
                    headerRecords.add(biffCB);
                    break;
                case 17:
                    biffCB = iteration;
                    headerRecords.add(biffCB);
                    break;
                case 20:
                    biffCB = header;
                    headerRecords.add(biffCB);
                    break;
                case 21:
                    biffCB = footer;
                    headerRecords.add(biffCB);
                    break;
                case 29:
                    biffCB = new Selection();
                    records.add(biffCB);
                    break;
                case 42:
                    biffCB = printHeaders;
                    headerRecords.add(biffCB);
                    break;
                case 43:
                    biffCB = printGridlines;
                    headerRecords.add(biffCB);
                    break;
                case 85:
                    biffCB = defColWidth;
                    headerRecords.add(biffCB);
                    break;
                case 93:
                    biffCB = new Obj();
                    biffCB.length = mTempRAS.read(is.read() + (is.read() << 8), is);
                    biffCB.input(mTempRAS);
                    records.add(biffCB);

                    // an embedded chart is followed by its own record stream
                    if (((Obj)biffCB).cmo.objectType == 5) {
						this.readChartRecords(is, mTempRAS);
					}
					// Counted so later MsoDrawing records get the 13-entry header instead of the
					// 53-entry one.
					objectFlag ++;
                    id = is.read();
                    continue;
                case 95:
                    biffCB = saveRecalc;
                    headerRecords.add(biffCB);
                    break;
                case 125:
                    biffCB = new ColInfo();
                    headerRecords.add(biffCB);
                    colInfos.add(biffCB);
                    break;
                case 128:
                    biffCB = new Guts();
                    headerRecords.add(biffCB);
                    break;
                case 129:
                    biffCB = wsBool;
                    headerRecords.add(biffCB);
                    break;
                case 130:
                    biffCB = gridSet;
                    headerRecords.add(biffCB);
                    break;
                case 131:
                    biffCB = hCenter;
                    headerRecords.add(biffCB);
                    break;
                case 132:
                    biffCB = vCenter;
                    headerRecords.add(biffCB);
                    break;
                case 161:
                    biffCB = new Setup();
                    headerRecords.add(biffCB);
                    break;
                case 229:
                    biffCB = new MergeCells();
                    records.add(biffCB);
                    break;
                // Drawings before the first Obj get the 53-entry header used for the sheet's first
                // drawing, later ones the 13-entry form.
                case 236:
                	if(objectFlag == 0){
                		biffCB = new MsoDrawing(new short[53], new byte[8]);
                	}else{
                		biffCB = new MsoDrawing(new short[13], new byte[8]);
                	}
                    records.add(biffCB);
                    break;
                case 237:
					biffCB = new MsoDrawingSelection();
					records.add(biffCB);
                   	break;
                case 253:
                    biffCB = new LabelSST();
                    biffCB.length = mTempRAS.read(is.read() + (is.read() << 8), is);
                    biffCB.input(mTempRAS);
                    id = is.read();
                    addCell((Blank)biffCB);
                    continue;
                case 440:
                    biffCB = new HLink();
                    records.add(biffCB);
                    break;
                case 512:
                    biffCB = dimensions;
                    headerRecords.add(biffCB);
                    break;
                case 513:
                    biffCB = new Blank();
                    biffCB.length = mTempRAS.read(is.read() + (is.read() << 8), is);
                    biffCB.input(mTempRAS);
                    id = is.read();
                    addCell((Blank)biffCB);
                    continue;
                case 515:
                    biffCB = new BNumber();
                    biffCB.length = mTempRAS.read(is.read() + (is.read() << 8), is);
                    biffCB.input(mTempRAS);
                    id = is.read();
                    addCell((Blank)biffCB);
                    continue;
                case 516:
                    biffCB = new BLabel();
                    biffCB.length = mTempRAS.read(is.read() + (is.read() << 8), is);
                    ((BLabel)biffCB).file = is;
                    biffCB.input(mTempRAS);
                    ((BLabel)biffCB).file = null;
                    id = is.read();
                    addCell((Blank)biffCB);
                    continue;
                case 517:
                    biffCB = new BoolErr();
                    biffCB.length = mTempRAS.read(is.read() + (is.read() << 8), is);
                    biffCB.input(mTempRAS);
                    id = is.read();
                    addCell((Blank)biffCB);
                    continue;
                // The Row is added only after input below, since its rowIndex is not known until
                // then.
                case 520:
                    biffCB = new Row();
                    break;
                case 523:
                    biffCB = index;
                    headerRecords.add(biffCB);
                    break;
                case 549:
                    biffCB = defaultRowHeight;
                    headerRecords.add(biffCB);
                    break;
                case 574:
                    biffCB = window2;
                    records.add(biffCB);
                    break;
                case 2048:
                    biffCB = new Tip();
                    records.add(biffCB);
                    break;
                case 2057:
                    biffCB = new Bof();
                    headerRecords.add(biffCB);
                    break;
                default:
					biffCB = null;
                    break;
            }
            // Shared tail: read the body into the buffer, let the record parse it, then fetch the
            // next id's low byte.
            biffCB.length = mTempRAS.read(is.read() + (is.read() << 8), is);

            biffCB.input(mTempRAS);

            if(id == 520) {
				this.addRow((Row)biffCB);
			}

            id = is.read();
        }
        lastModified = System.currentTimeMillis();
        // The lists now match the temp file, so the sheet counts as unmodified.
        modified = false;
	}

	/**
	 * Reads one chart's records straight into records until id 10, whose Eof is added and ends the
	 * method. Each id maps to a new chart record object, except the header, footer, the two center
	 * ids and dimensions, which reuse the sheet's fields. GelFrame builds itself from the buffer
	 * after the length is read, so the shared input step is skipped for it.
	 */
	void readChartRecords(RandomAccessFile is, RandomAccessStream mTempRAS) throws IOException
	{
        for(int id = is.read(); id != -1; id = is.read()) {
            id += is.read() << 8;
            mTempRAS.seek(0);
            boolean needInput = true;
            Biff biffCB;

            switch(id) {
                case 10:
                {
                    Biff eof = new Eof();
                    records.add(eof);
                    eof.length = mTempRAS.read(is.read() + (is.read() << 8), is);
                    eof.input(mTempRAS);
                    return;
                }
                case 18:
                    biffCB = new Protect();
                	records.add(biffCB);
                	break;
                case 20:
                    biffCB = header;
                    records.add(biffCB);
                    break;
                case 21:
                	biffCB = footer;
                	records.add(biffCB);
                    break;
                case 51:
                    biffCB = new Unknown();
                	records.add(biffCB);
                	break;
                case 131:
                	biffCB = hCenter;
                	records.add(biffCB);
                    break;
                case 132:
                	biffCB = vCenter;
                	records.add(biffCB);
                    break;
                case 160:
                    biffCB = new Scl();
                    records.add(biffCB);
                	break;
                case 161:
                    biffCB = new Setup();
                    records.add(biffCB);
                	break;
                case 512:
                	biffCB = dimensions;
                	records.add(biffCB);
                    break;
                case 515:
                    biffCB = new BNumber();
                    records.add(biffCB);
                    break;
                case 516:
                    biffCB = new BLabel();
                    records.add(biffCB);
                    break;
                case 2057:
                    biffCB = new Bof();
                    records.add(biffCB);
                    break;
                case 2128:
                    biffCB = new Unknown2();
                    records.add(biffCB);
                    break;
                case 2129:
                    biffCB = new Unknown6();
                    records.add(biffCB);
                    break;
                case 2130:
                    biffCB = new Unknown3();
                    records.add(biffCB);
                	break;
                case 2131:
                    biffCB = new Unknown4();
                    records.add(biffCB);
                    break;
                case 2132:
                	biffCB = new Unknown7();
                	records.add(biffCB);
                	break;
                case 2133:
                	biffCB = new Unknown8();
                	records.add(biffCB);
                	break;
                case 2134:
                	biffCB = new Unknown5();
                	records.add(biffCB);
                	break;
                case 2135:
                	biffCB = new Unknown9();
                	records.add(biffCB);
                	break;
                case 4097:
                    biffCB = new Units();
        	     	records.add(biffCB);
                	break;
                case 4098:
                    biffCB = new Chart();
                    records.add(biffCB);
                	break;
                case 4099:
                    biffCB = new Series();
                    records.add(biffCB);
                	break;
                case 4102:
                    biffCB = new DataFormat1();
                    records.add(biffCB);
                	break;
                case 4103:
                	biffCB = new LineFormat();
                	records.add(biffCB);
                	break;
                case 4105:
                	biffCB = new MarkerFormat();
                	records.add(biffCB);
                	break;
                case 4106:
                	biffCB = new AreaFormat();
                	records.add(biffCB);
                	break;
    			case 4107:
    				biffCB = new PieFormat();
    				records.add(biffCB);
    				break;
                case 4108:
                	biffCB = new AttachedLabel();
                	records.add(biffCB);
                	break;
                case 4109:
                    biffCB = new SeriesText();
                    records.add(biffCB);
                	break;
                case 4116:
                    biffCB = new ChartFormat();
                    records.add(biffCB);
                	break;
                case 4117:
                    biffCB = new Legend();
                    records.add(biffCB);
                	break;
                case 4119:
                	biffCB = new Bar();
                	records.add(biffCB);
                	break;
                case 4120:
                	biffCB = new Line();
                	records.add(biffCB);
                	break;
                case 4121:
                	biffCB = new Pie();
                	records.add(biffCB);
                	break;
                case 4122:
                	biffCB = new Area();
                	records.add(biffCB);
                	break;
                case 4123:
                	biffCB = new Scatter();
                	records.add(biffCB);
                	break;
                case 4124:
                    biffCB = new ChartLine();
                    records.add(biffCB);
                	break;
                case 4125:
                    biffCB = new Axis();
                    records.add(biffCB);
                	break;
                case 4126:
                    biffCB = new Tick();
                    records.add(biffCB);
                	break;
                case 4127:
                    biffCB = new ValueRange();
                    records.add(biffCB);
                	break;
                case 4128:
                    biffCB = new CaterRange();
                    records.add(biffCB);
                	break;
                case 4129:
                    biffCB = new AxisLineFormat();
                    records.add(biffCB);
                	break;
                case 4132:
                    biffCB = new DefaultText();
                    records.add(biffCB);
                	break;
                case 4133:
                    biffCB = new Text();
                    records.add(biffCB);
                	break;
                case 4134:
                    biffCB = new Fontx();
                    records.add(biffCB);
                	break;
                case 4135:
                    biffCB = new ObjectLink();
                    records.add(biffCB);
                	break;
                case 4146:
                	biffCB = new Frame();
                    records.add(biffCB);
    				break;
                case 4147:
                    biffCB = new Begin();
                    records.add(biffCB);
                	break;
                case 4148:
                    biffCB = new End();
                    records.add(biffCB);
                	break;
                case 4149:
                    biffCB = new PlotArea();
                    records.add(biffCB);
                	break;
                case 4154:
                    biffCB = new Chart3D();
                    records.add(biffCB);
                	break;
                case 4157:
                    biffCB = new DropBar();
                    records.add(biffCB);
                	break;
				case 4158:
					biffCB = new Radar();
					records.add(biffCB);
					break;
				case 4159:
					biffCB = new Surface();
					records.add(biffCB);
					break;
				case 4160:
					biffCB = new RadarArea();
					records.add(biffCB);
					break;
                case 4161:
                    biffCB = new AxisParent();
                    records.add(biffCB);
                	break;
                case 4164:
                    biffCB = new ShtProps();
                    records.add(biffCB);
                	break;
                case 4165:
                    biffCB = new SertoCrt();
                    records.add(biffCB);
                	break;
                case 4166:
                    biffCB = new AxesUsed();
                    records.add(biffCB);
                	break;
                case 4174:
                    biffCB = new Ifmt();
                    records.add(biffCB);
                	break;
                case 4175:
                    biffCB = new Pos();
                    records.add(biffCB);
                	break;
                case 4177:
                    biffCB = new Ai();
                    records.add(biffCB);
                	break;
                case 4189:
                    biffCB = new SerFormat();
                    records.add(biffCB);
                	break;
                case 4191:
                    biffCB = new Unknown1();
                    records.add(biffCB);
                	break;
                case 4192:
                    biffCB = new Fbi();
                    records.add(biffCB);
                	break;
				case 4193:
					biffCB = new BoPPoP();
					records.add(biffCB);
					break;
				case 4194:
					biffCB = new Axcext();
					records.add(biffCB);
					break;
				case 4196:
					biffCB = new PlotGrowth();
					records.add(biffCB);
					break;
                case 4197:
                    biffCB = new SiIndex();
                    records.add(biffCB);
                	break;
                case 4198:
                {
                    int length = mTempRAS.read(is.read() + (is.read() << 8), is);
                    biffCB = GelFrame.getInstance(mTempRAS);
                    biffCB.length = length;
                    records.add(biffCB);
                    needInput = false;
                    break;
                }
                default:
                	biffCB = null;
                	break;
            }

            if(needInput) {
                biffCB.length = mTempRAS.read(is.read() + (is.read() << 8), is);
                biffCB.input(mTempRAS);
            }
        }

        // Reached only if the file ends before the chart's Eof.
        lastModified = System.currentTimeMillis();
        modified = false;

	}

    /**
     * Sums getLength over the header records, every cell list in rowCells, the Row records and the
     * trailing records; the name prefix of the temp-file form is not counted.
     */
    int getRecordsLength() {
        int count = 0;
        int length = headerRecords.size();
        for(int i = 0; i < length; i ++){
            count += ((Biff) headerRecords.get(i)).getLength();
        }
        int length1 = rows.size();
        ArrayList array;
        Enumeration e = rowCells.elements();
        while(e.hasMoreElements()){
            array = (ArrayList) e.nextElement();
            for(int j = 0; j < array.size(); j++){
    				count += ((Biff) array.get(j)).getLength();
    			}
        }
        for(int j = 0; j < length1; j++){
            count += ((Biff) rows.get(j)).getLength();
        }
        length = records.size();
        for(int i = 0; i < length; i ++){
            count += ((Biff) records.get(i)).getLength();
        }
        return count;
	}

    /**
     * Empties all lists and nulls the header singletons and mergeCells; readRecords recreates the
     * singletons when it finds calcMode null. window2, setup and msoDrawing keep their objects.
     */
    void free() {
        headerRecords.clear();
        rowCells.clear();
        rows.clear();
        records.clear();
        stringCells.clear();
        labelSstKeys.clear();
        colInfos.clear();
		calcMode = null;
		calcCount = null;
		refMode = null;
		iteration = null;
		delta = null;
		saveRecalc = null;
		printHeaders = null;
		printGridlines = null;
		gridSet = null;
		defaultRowHeight = null;
		wsBool = null;
		header = null;
		footer = null;
		hCenter = null;
		vCenter = null;
		defColWidth = null;
		dimensions = null;
		mergeCells = null;
		index = null;
	}
}
