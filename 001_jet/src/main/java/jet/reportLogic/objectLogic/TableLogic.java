/*
 * Declares the table operations that an implementing class must supply, on top of
 * DataContainerLogic. They create tables from column counts, header, detail and footer strings, or
 * a TableInfo. They edit columns and rows (insert, remove, move, pivot, hide, resize), merge
 * cells, and manage table groups, inline panels, sort containers and border widths. They also turn
 * tables into info objects and back. Most editing methods take the table and return a
 * JetRptNewTable, and row and column positions are passed as int indexes. Two small int constant
 * sets close the interface.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.TableActionResult;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.util.IntVector;

public interface TableLogic extends DataContainerLogic {
    
    public JetRptNewTable createTable();

    public  JetRptNewTable createTable(String[] headers, String[] details);

    /**
     * Same as the two-array overload with a third array of footer strings.
     */
    public JetRptNewTable createTable(String[] headers, String[] details,
                                 String[] footers);

    public JetRptNewTable createTable(int columnNum);
  
    public JetRptNewTable createTable(int columnNum,int rowNum,int headerRowNum, boolean horizontal) ;
   
    
    public JetRptNewTable createTable(TableInfo tableTempInfo);

    public JetRptNewTable removeTable(JetRptNewTable table);

    public JetRptNewTable setHorizontal(JetRptNewTable table,
    								boolean horizontal);

    public JetRptNewTable insertColumn(JetRptNewTable table,
    								int index, boolean before);
    
    /**
     * This insertColumn overload takes an offset, a front flag and an appID, unlike the (index,
     * before) form above.
     */
    public JetRptNewTable insertColumn(JetRptNewTable table, int offset,
            boolean front, int appID) ;
    public JetRptNewTable removeColumn(JetRptNewTable table,
    								int index);
    
    public JetRptNewTable moveColumn(JetRptNewTable table,int offset,
            int appID,boolean move) ;

    public Vector getTableCells(JetRptObject obj);

    public int getColumnNum(JetRptNewTable table);

    public int getRowNum(JetRptNewTable table);     

    public int getColumnWidth(JetRptNewTable table,
    		int clmIndex);

    /**
     * Two setColumnWidth overloads exist; the later one adds a partOfPivot flag, as does the
     * matching setRowHeight.
     */
    public JetRptNewTable setColumnWidth(
    		JetRptNewTable table, int clmIndex, int width);
    
    
    public int getTableRowHeight(JetRptNewTable table,int rowIndex);
    
    public JetRptNewTable pivotColumn(JetRptNewTable table,
    		int oldColIndex, int newColIndex);
    
    public boolean isHiddenColumn(JetRptNewTable table,
    		int index);
    public void hideColumn(JetRptNewTable table,
    		int clmIndex);
    public void showColumn(JetRptNewTable table,
    		int clmIndex);
    
    /**
     * Array forms of hideColumn and showColumn, taking several column indexes in one call.
     */
    public void hideColumns(JetRptNewTable table, int[] clmIndex);
    
    public void showColumns(JetRptNewTable table, int[] clmIndex);
    
    
    /**
     * Takes a raw Vector of cells and returns an int, while unMerge works on a single cell and
     * returns the table.
     */
    public int merge(Vector cellVec);
    
    public JetRptNewTable unMerge(JetRptTableCell cell);
    
    
    public JetRptNewTable removeRow(JetRptNewTable table,int rowIndex);
    
    
    
    
    /**
     * Takes an old row index, an offset and a move flag rather than a single insert position.
     */
    public JetRptNewTable insertRow(JetRptNewTable table,
            int oldRowIndex, int offset, boolean move) ;
    
    public JetRptTableRowObject addRow(JetRptObject table, int rowIndex);
    
    public JetRptTableGroup addGroup(JetRptObject table, String groupName, String fieldName, boolean ascending);
    
    public JetRptNewTable removeGroup(JetRptTableGroup group);

    public JetRptNewTable setRowHeight(JetRptNewTable table,int rowIndex,int height);
    
    public JetRptNewTable drillTo(JetRptTableGroup tblGroup,
            String subReportName,String targetViewName);

    public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup tblGroup,
    		String subReportName,String targetViewName,JetFilterExpression filter);
 
    /**
     * The prior flag chooses the side of targetGroup the group goes to.
     */
    public JetRptNewTable pivotGroup(JetRptTableGroup group,
    		JetRptTableGroup targetGroup, boolean prior);


    
    /**
     * insertGroup has two overloads: one builds from a component object, instance name and field
     * name; the other places the group next to an existing group, with flags for side and for
     * header.
     */
    public JetRptTableGroup insertGroup(JetRptObject compObj,
            String compInst, String fieldNameStr);
    
    public JetRptTableGroup insertGroup(JetRptTableGroup refGroup,
    		String pivotCompInsts,
    		String groupByField,
    		boolean beforeOrAfter,
    		boolean header);
    
   
    public JetRptTableRowObject getTableRow(JetRptNewTable table,
                                              int rowIndex);
    
    public JetRptTableCell getTableCell(JetRptNewTable table,
    		int rowIndex, int colIndex);
    
    
    public TableActionResult format(JetRptNewTable table, TableInfo tableInfo,
    		TableActionResult result);
    
    public JetRptNewTable getTable(JetRptObject obj);
    
    
    /**
     * setSortContainer, getSortContainer and removeSortContainer each return a
     * JetRptSortContainer.
     */
    public JetRptSortContainer setSortContainer(
    		JetRptNewTable table, JetRptSortContainer container);
    
    public JetRptSortContainer getSortContainer(JetRptNewTable table);
    
    public JetRptSortContainer removeSortContainer(
    		JetRptNewTable table);
    
    /**
     * One setter covers all sides and one per side follows; getTableBorderWidth at the end reads a
     * single side.
     */
    public void  setBorderWidth(JetRptNewTable table ,int size);

	public void  setTopBorderWidth(JetRptNewTable table ,int size);

	public void  setBottomBorderWidth(JetRptNewTable table ,int size);

	public void  setLeftBorderWidth(JetRptNewTable table ,int size);

	public void  setRightBorderWidth(JetRptNewTable table ,int size);



	public JetRptField hideProperties(JetRptField compObj);
	
	
    public Vector getGroupPanelInstNames(
    		JetRptNewTable table);

    public String getGroupByName(JetRptNewTable table, String fieldName);
    
  
    public void formatCellInfo(JetRptNewTable table,
                                      TableCellInfo cellInfo);

    public JetRptNewTable setColumnWidth(
    		JetRptNewTable table,
			int clmIndex, int width, boolean partOfPivot);

    public JetRptNewTable setRowHeight(
    		JetRptNewTable table,
            int rowIndex,int rowHeight, boolean partOfPivot);

    public GroupInfo getGroupInfo(JetRptTableGroup group);

    public TableInfo getTableInfo(JetRptNewTable table);

    /**
     * Both count overloads return void, so results can only appear in the passed TableInfo or
     * other state; the second adds a group flag.
     */
    public void count(TableInfo tableInfo);

    public void count(TableInfo tableInfo, boolean group);

    /**
     * Return IntVector lists of column or row indexes rather than a count.
     */
    public IntVector getBlankClmIndex(JetRptNewTable table);

    public IntVector getBlankRowIndex(JetRptNewTable table);

	/**
	 * Props and styles are raw Hashtables; isConvert is passed through as a flag.
	 */
	public void setFieldProps(JetRptField textField,
							  Hashtable props,
							  Hashtable styles,
							  boolean isConvert);

	public JetRptTableRowObject insertInlinePanel(
						JetRptNewTable table,
						JetContainable panel,
						int rowIndex,
						int columnIndex,
						boolean isCell,
						int rowspan);
	
	public JetRptTableRowObject removeInlinePanel(
				JetRptTableRowObject rowObject);

	public JetRptTableRowObject changeInlinePanelStatus(
			JetRptNewTable table,
			JetRptTableRowObject rowObject);

	/**
	 * Has the same parameter list as insertInlinePanel, so callers must choose between the two by
	 * name.
	 */
	public JetRptTableRowObject insertInlinePanelRefCol(
			JetRptNewTable table,
			JetContainable panel,
			int rowIndex,
			int columnIndex,
			boolean isCell,
			int rowspan);
	/**
	 * TABLE_ codes run 0 to 4 and DIR_ codes 0 to 3, so values collide across the two sets;
	 * TABLE_HEADER and DIR_TOP are both 0, and an int alone does not show which set it came from.
	 */
	public static final int TABLE_HEADER = 0;

    public static final int TABLE_FOOTER = 1;

    public static final int TABLE_DETAIL = 2;

    public static final int TABLE_GROUPHEADER = 3;

    public static final int TABLE_GROUPFOOTER = 4;

    public final static int DIR_TOP = 0;

    public final static int DIR_BOTTOM = 1;

    public final static int DIR_LEFT = 2;

    public final static int DIR_RIGHT = 3;

	/**
	 * The direction is a plain int, and the four DIR_ constants declared just above are the only
	 * named values in this interface for it.
	 */
	public int getTableBorderWidth(JetRptNewTable table,int direction);
}
