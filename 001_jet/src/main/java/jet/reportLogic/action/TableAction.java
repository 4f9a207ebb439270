/*
 * Records one creation of, or edit to, a report table so the editor can undo and redo it. A
 * prepare method sets the action and edit type and stores its arguments in actionData, holding
 * groups, cells and rows as position arrays from checkPos. doAtomicAction and redo then call
 * edit(), which switches on editType to a private step that drives the table logic from
 * ObjectLogicFactory. Reshaping edits first call saveTableState, which appends a deep copy and
 * property values; the matching undo passes them to restoreTableState and removes them, so each
 * redo takes a fresh snapshot. Other edits store the old value or replay the inverse.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * Undoable action that creates a JetRptNewTable or performs one of the
 * EDIT_TABLE_* edits on it.
 */
public class TableAction extends AtomicAction implements Creatable, Editable,UndoRedoable{

	/**
	 * Edit ids kept in editType. Both edit() and undo() switch on them, so a new id needs a
	 * prepare method plus a case in both switches.
	 */
	public final static int EDIT_TABLE_ADD_GROUP = 300;
	public final static int EDIT_TABLE_HIDE_COLUMN = 301;
	public final static int EDIT_TABLE_INSERT_COLUMN = 302;
	public final static int EDIT_TABLE_INSERT_COLUMN_WITH_DATA = 303;
	public final static int EDIT_TABLE_INSERT_GROUP = 304;
	public final static int EDIT_TABLE_INSERT_ROW = 305;
	public final static int EDIT_TABLE_MERGE_CELLS = 306;
	public final static int EDIT_TABLE_MOVE_COLUMN = 307;
	public final static int EDIT_TABLE_PIVOT_COLUMN = 308;
	public final static int EDIT_TABLE_PIVOT_GROUP = 309;
	public final static int EDIT_TABLE_REMOVE_COLUMN = 310;
	public final static int EDIT_TABLE_REMOVE_GROUP = 311;
	public final static int EDIT_TABLE_REMOVE_ROW = 312;
	public final static int EDIT_TABLE_SET_BORDER_WIDTH = 313;
	public final static int EDIT_TABLE_SET_COLUMN_WIDTH = 314;
	public final static int EDIT_TABLE_SET_HORIZONTAL = 315;
	public final static int EDIT_TABLE_SET_ROW_HEIGHT = 316;
	public final static int EDIT_TABLE_SHOW_COLUMN = 317;
	public final static int EDIT_TABLE_UNMERGE = 318;
	public final static int EDIT_TABLE_FORMAT = 319;
	public final static int EDIT_TABLE_DRILL_GROUP = 320;
	public final static int EDIT_TABLE_HIDE_COLUMNS = 321;
	public final static int EDIT_TABLE_SHOW_COLUMNS = 322;
	public final static int EDIT_TABLE_REMOVE_INLINE_PANEL = 323;
	public final static int EDIT_TABLE_INSERT_INLINE_PANEL = 324;
	public final static int EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS = 325;

	/**
	 * Table the action works on. initEdit sets it for edits and create() sets it for creations.
	 * doAtomicAction, undo and redo all return it.
	 */
	private JetRptNewTable table;
	/**
	 * Flags reported by isUndoable and isRedoable. doAtomicAction sets undoable after an edit,
	 * undo turns it into redoable, and redo turns it back. A creation leaves both false.
	 */
	private boolean redoable;
	private boolean undoable;
	private int editType;        //one of the EDIT_TABLE_* ids above
	/**
	 * The order of entries is set by each prepare method. saveTableState appends three more
	 * entries, which the matching undo removes again.
	 */
	private List actionData;
		// arguments of the action and state saved for undo
	private Vector styleList;
	/** Columns removed while applying a result */
	private IntKeyHashtable deletedColumns = null;
	/** Columns removed after a replacement for the last column was inserted */
	private IntKeyHashtable pendingColumnRemovals = null;
	/** Indexes of the columns added while applying a result */
	private IntVector addedColumnIndexes = new IntVector(0);
	/** Positions of the fields added to rows while applying a result */
	private Vector addedFieldPositions = null;
	/** Heights of rows and cells before they were resized */
	private Hashtable originalHeights = null;
	/**
	 * Set together by removeColumnAt when the table has a single column, so that column stays
	 * until applyResult has inserted others. A value of -1 means no such column is pending.
	 */
	private int lastColumnIndex = -1;
	private int lastColumnPosition = -1;
		//index of the last column that could not be removed, moved on by inserted columns
	private JetRptObject reportRoot;
	private Hashtable savedStyleValues; /** Unit values of the style properties set by format */

	/**
	 * Starts with action type -1. A prepare method must run first, since initAction sets the type
	 * that doAtomicAction, undo and redo switch on.
	 */
	public TableAction() {
		super(-1);
	}

	/**
	 * Type 1 means create and type 4 means edit in the switches of doAtomicAction, undo and redo.
	 * Resetting both flags makes a re-prepared instance neither undoable nor redoable until it
	 * runs.
	 */
	private void initAction(int id){
		actionType = id;
		redoable = false;
		undoable = false;
	}

	/**
	 * Prepares creating a new JetRptNewTable.
	 */
	public void prepareToCreate(int row ,int column ,int id,boolean li){
		// actionData holds row, column, id and li at indexes 0 to 3, the order in which create()
		// passes them to createTable.
		initAction(1);
		actionData = new LinkedList();
		actionData.add(new Integer(row));
		actionData.add(new Integer(column));
		actionData.add(new Integer(id));
		actionData.add(new Boolean(li));
	}

	public void prepareToCreate(TableInfo info){
		// A TableInfo alone at index 0 makes create() take the createTable(TableInfo) path, chosen
		// by an instanceof test.
		initAction(1);
		actionData = new LinkedList();
		actionData.add(info);
	}

	/**
	 * Prepares an edit of the given JetRptTable.
	 *
	 * @param	editType	ID of sub process
	 * @param	table	table to be edited
	 */
	private void initEdit(int editType,Object table){
		// styleList is read from the table now, at prepare time. applyStyle later uses this list
		// for tables that neither inherit their style nor use the None*.css sheet.
		initAction(4);
		this.editType = editType;
		this.table = (JetRptNewTable) table;
		styleList = this.table.styleList.get();
	}

	/**
	 * Add a new group.
	 *
	 * @param	table	table to be edited
	 * @param	fld	object the group is added at
	 */
	public void prepareToAddGroup(Object table,Object fld,String fType,String sortOrder,boolean singleLevel) {

		// Layout: 0 position of fld, 1 fType, 2 sortOrder, 3 singleLevel. addGroup appends the new
		// group's position at 4, and undoAddGroup removes it.
		initEdit(EDIT_TABLE_ADD_GROUP,table);

		// addGroup and undoAddGroup resolve stored positions against this root, so it must be set
		// before the action runs.
		reportRoot = (JetRptObject) JetObject.getRoot((JetRptObject)table);

		// prepare action information for recovery

		actionData = new LinkedList();
		// Objects are stored as position arrays because restoreTableState swaps the table's
		// children for those of a snapshot, which leaves earlier references detached. A position
		// is resolved again each time with getObjAtPos.
		actionData.add(checkPos((JetRptObject)fld));
		actionData.add(fType);
		actionData.add(sortOrder);
		actionData.add(new Boolean(singleLevel));

	}

	/**
	 * Hide a column.
	 *
	 * @param	table	target table
	 * @param	column	indicating column index to be hidden
	 */
	public void prepareToHideColumn(Object table,int column) {
		// Index 1 records whether the column was already hidden, so undoHideColumn shows it again
		// only when this action hid it.
		initEdit(EDIT_TABLE_HIDE_COLUMN,table);
		actionData = new LinkedList();
		actionData.add(new Integer(column));
		actionData.add(new Boolean(ObjectLogicFactory.getTableLogic().isHiddenColumn(this.table,column)));
	}

	/**
	 * Hide columns.
	 *
	 * @param	columns	indexes of the columns to be hidden
	 */
	public void prepareToHideColumn(Object table,int[] columns){
		// The caller's array is kept by reference, so hideColumns and undoHideColumns see any
		// later change to it. Undo shows every listed column without checking its earlier state.
		initEdit(EDIT_TABLE_HIDE_COLUMNS,table);
		actionData = new LinkedList();
		actionData.add(columns);
	}

	public void prepareToInsertClm(Object table,int pos, int orderType) {
		initEdit(EDIT_TABLE_INSERT_COLUMN,table);
		actionData = new LinkedList();
		// Layout: 0 position, 1 insert-before flag. There is no index 2 here, so insertColumn
		// falls back to a default width.
		actionData.add(new Integer(pos));
		// order types 99 and 97 insert before the given position
		actionData.add((orderType == 99 ||
																orderType == 97) ? new Boolean(true) : new Boolean(false));
	}

	/**
	 * Same as the three-argument form, plus the width at index 2, which insertColumn prefers over
	 * the default.
	 */
	public void prepareToInsertClm(Object table,int pos, int orderType, int width) {
		initEdit(EDIT_TABLE_INSERT_COLUMN,table);
		actionData = new LinkedList();
		actionData.add(new Integer(pos));
		actionData.add((orderType == 99 ||
																orderType == 97) ? new Boolean(true) : new Boolean(false));
		actionData.add(new Integer(width));
	}

	/**
	 * Insert a new clm (including a new field & a new header) for this table.
	 *
	 * @param	pos	position
	 * @param	orderType	ordinal term indicating which order to be inserted:left;right
	 * @param	fieldOfColumn	field
	 * @param	headerOfColumn	header
	 */
	public void prepareToInsertClmWithData(Object table,int pos, int orderType, JetRptField fieldOfColumn, JetRptField headerOfColumn) {
		// Layout: 0 position, 1 insert-before flag, 2 field, 3 header, and in the width overload 4
		// width. The field objects themselves are stored, so a redo adds the same instances again.
		initEdit(EDIT_TABLE_INSERT_COLUMN_WITH_DATA,table);
		actionData = new LinkedList();
		actionData.add(new Integer(pos));
		actionData.add((orderType == 99 ||
																orderType == 97) ? new Boolean(true) : new Boolean(false));
		actionData.add(fieldOfColumn);
		actionData.add(headerOfColumn);
	}

	public void prepareToInsertClmWithData(Object table,int pos, int orderType, JetRptField fieldOfColumn, JetRptField headerOfColumn,int width) {
		initEdit(EDIT_TABLE_INSERT_COLUMN_WITH_DATA,table);
		actionData = new LinkedList();
		actionData.add(new Integer(pos));
		actionData.add((orderType == 99 ||
																orderType == 97) ? new Boolean(true) : new Boolean(false));
		actionData.add(fieldOfColumn);
		actionData.add(headerOfColumn);
		actionData.add(new Integer(width));
		// Only this overload sets reportRoot, which restoreRowHeights resolves the saved heights
		// against on undo.
		reportRoot = (JetRptObject) JetObject.getRoot((JetObject)table);
	}

	/**
	 * Insert a new group.
	 *
	 * @param	group	indicating the group to be inserted before/after
	 * @param	orderType
	 * @param	singleLevel
	 */
	public void prepareToInsertGroup(Object table,Object group,String fld,String fType,int orderType,boolean singleLevel) {
		// Layout: 0 position of the reference group, 1 fld, 2 fType, 3 insert-before flag, 4
		// singleLevel. insertGroup appends the new group's position at 5.
		initEdit(EDIT_TABLE_INSERT_GROUP,table);
		actionData = new LinkedList();
		reportRoot = (JetRptObject) JetObject.getRoot((JetRptObject)table);
		actionData.add(checkPos((JetRptTableGroup)group));
		actionData.add(fld);
		actionData.add(fType);
		actionData.add((orderType == 99 ||
																orderType == 97) ? new Boolean(true) : new Boolean(false));
		actionData.add(new Boolean(singleLevel));

	}

	/**
	 * Insert a new Row.
	 *
	 * @param	table	table whose row to be inserted
	 * @param	pos	row position
	 * @param	eType	type of the new row
	 * @param	orderType
	 */
	public void prepareToInsertRow(Object table,int pos, int eType, int orderType) {
		// Layout: 0 row position, 1 row type, 2 insert-before flag. insertRow and undoInsertRow
		// both derive the new row's index from entries 0 and 2.
		initEdit(EDIT_TABLE_INSERT_ROW,table);
		actionData = new LinkedList();
		actionData.add(new Integer(pos));
		actionData.add(new Integer(eType));
		actionData.add((orderType == 99 ||
																orderType == 97) ? new Boolean(true) : new Boolean(false));
	}

	public void prepareToInsertInlineRow(Object table,Object group,int pos, int eType, int orderType) {
		// Layout: 0 position of the reference group, 1 column position, 2 row type, 3
		// insert-before flag.
		initEdit(EDIT_TABLE_INSERT_INLINE_PANEL,table);
		actionData = new LinkedList();
		reportRoot = (JetRptObject) JetObject.getRoot((JetRptObject)table);
		actionData.add(checkPos((JetRptTableGroup)group));
		actionData.add(new Integer(pos));
		actionData.add(new Integer(eType));
		actionData.add((orderType == 99 ||
																orderType == 97) ? new Boolean(true) : new Boolean(false));
	}

	/**
	 * Merge selected tablecells.
	 *
	 * @param	selectedCells	selected tablecells
	 */
	public void prepareToMergeCells(Object table,Vector selectedCells) {

		initEdit(EDIT_TABLE_MERGE_CELLS,table);
		actionData = new LinkedList();

		// Cells are kept as {xIndex, yIndex} pairs rather than objects, so mergeCells finds the
		// current cells again on redo after a restore has replaced them.
		Vector cellsPos = new Vector(selectedCells.size());
		JetRptTableCell cell = null;
		int[] pos = null;

		for (int i = 0; i < selectedCells.size(); i++) {
			cell = (JetRptTableCell) selectedCells.get(i);
			pos = new int[]{cell.getXIndex(),cell.getYIndex()};
			cellsPos.add(pos);
		}

		actionData.add(cellsPos);

	}

	/**
	 * Move a column.
	 *
	 * @param	table	table whose column is moved
	 * @param	pos	order type
	 */
	public void prepareToMoveColumn(Object table,int index, int column ,int pos) {
		// Layout: 0 index, 1 column, 2 flag from pos (true for 99 or 97). undoMoveColumn rebuilds
		// the reverse move from all three.
		initEdit(EDIT_TABLE_MOVE_COLUMN,table);
		actionData = new LinkedList();
		actionData.add(new Integer(index));
		actionData.add(new Integer(column));
		actionData.add((pos == 99 ||
																pos == 97) ? new Boolean(true) : new Boolean(false));
	}

	/**
	 * Pivot two columns in table.
	 *
	 * @param	column_a	former column
	 * @param	column_b	later column
	 */
	public void prepareToPivotColumn(Object table,int column_a, int column_b) {
		// undoPivotColumn pivots the same two indexes in swapped order.
		initEdit(EDIT_TABLE_PIVOT_COLUMN,table);
		actionData = new LinkedList();
		actionData.add(new Integer(column_a));
		actionData.add(new Integer(column_b));
	}

	/**
	 * Pivot two groups in table.
	 *
	 * @param	group_a	former group
	 * @param	group_b	later group
	 * @param	pos	order type
	 */
	public void prepareToPivotGroup(Object table,Object group_a, Object group_b,int pos) {
		// Both groups are stored as positions. undoPivotGroup passes them to pivotGroup in swapped
		// order with the same flag.
		initEdit(EDIT_TABLE_PIVOT_GROUP,table);
		actionData = new LinkedList();
		actionData.add(checkPos((JetRptTableGroup)group_a));
		actionData.add(checkPos((JetRptTableGroup)group_b));
		actionData.add((pos == 99 ||
																pos == 97) ? new Boolean(true) : new Boolean(false));
	}

	/**
	 * Remove a column from table at given indicated column.
	 *
	 * @param	column	the column index to be removed
	 */
	public void prepareToRemoveColumn(Object table,int column) {
		// Index 0 holds the column. removeColumn appends a snapshot at indexes 1 to 3.
		initEdit(EDIT_TABLE_REMOVE_COLUMN,table);
		actionData = new LinkedList();
		actionData.add(new Integer(column));
	}

	/**
	 * Remove inline panel from table at given indicated column.
	 *
	 * @param	column	the column index to be removed
	 */
	public void prepareToRemoveInlinePanel(Object table,int column) {
		initEdit(EDIT_TABLE_REMOVE_INLINE_PANEL,table);
		actionData = new LinkedList();
		actionData.add(new Integer(column));
	}

	/**
	 * Remove a group from table .
	 *
	 * @param	group	group to be removed
	 */
	public void prepareToRemoveGroup(Object table,Object group) {
		// The group is kept as a position, because removeGroup resolves it against the root only
		// when it runs.
		initEdit(EDIT_TABLE_REMOVE_GROUP,table);
		actionData = new LinkedList();
		actionData.add(checkPos((JetRptObject)group));
	}

	/**
	 * Remove a row from table.
	 *
	 * @param	rowIndex	the index to be removed
	 */
	public void prepareToRemoveRow(Object table,int rowIndex) {
		initEdit(EDIT_TABLE_REMOVE_ROW,table);
		actionData = new LinkedList();
		actionData.add(new Integer(rowIndex));
	}

	/**
	 * Set the border width of the table.
	 *
	 * @param	table	table to be edited
	 * @param	x1	new border width
	 */
	public void prepareToSetBorderWidth(Object table,int x1) {
		// Index 0 is the new width. Index 1 is the current unit value, which undoSetBorderWidth
		// sets back.
		initEdit(EDIT_TABLE_SET_BORDER_WIDTH,table);
		actionData = new LinkedList();
		actionData.add(new Integer(x1));
		actionData.add(new Integer(this.table.borderWidth.getUnit()));
	}

	/**
	 * Set the width of a column.
	 *
	 * @param	index	the index of column
	 * @param	width	new width
	 */
	public void prepareToSetColumnWidth(Object table,int index, int width) {
		// Fires events by default, unlike prepareToSetRowHeight, whose short form passes false.
		prepareToSetColumnWidth(table,index,width,true);
	}

	/**
	 * Set the width of a column.
	 *
	 * @param	index	the index of column
	 * @param	width	new width
	 * @param	fireEvent
	 */
	public void prepareToSetColumnWidth(Object table,int index, int width,boolean fireEvent) {

		// Layout: 0 column index, 1 new width, 2 current width unit for undo, 3 fireEvent flag.
		initEdit(EDIT_TABLE_SET_COLUMN_WIDTH,table);
		actionData = new LinkedList();
		actionData.add(new Integer(index));
		actionData.add(new Integer(width));
		actionData.add(new Integer(this.table.getColumWidth(index).getUnit()));
		actionData.add(new Boolean(fireEvent));
	}

	/**
	 * Set if the table is horizontal.
	 *
	 * @param	v	value of horizontal mode
	 */
	public void prepareToSetHorizontal(Object table,boolean v){

		initEdit(EDIT_TABLE_SET_HORIZONTAL,table);
		actionData = new LinkedList();
		actionData.add(new Boolean(v));
		// Index 1 stores the current horizontal value, but undo uses the snapshot that
		// setHorizontal appends at indexes 2 to 4.
		actionData.add(this.table.horizontal.getValue());
	}

	/**
	 * Set the height of a row.
	 *
	 * @param	row	the index of the row
	 * @param	height	new height
	 */
	public void prepareToSetRowHeight(Object table,int row, int height) {
		// The short form passes fireEvent false.
		prepareToSetRowHeight(table,row,height,false);
	}

	/**
	 * Set the height of a row.
	 *
	 * @param	row	the index of the row
	 * @param	height	new height
	 * @param	fireEvent
	 */
	public void prepareToSetRowHeight(Object table,int row, int height ,boolean fireEvent) {

		// Layout: 0 row index, 1 new height, 2 current height unit for undo, 3 fireEvent flag.
		initEdit(EDIT_TABLE_SET_ROW_HEIGHT,table);
		actionData = new LinkedList();
		actionData.add(new Integer(row));
		actionData.add(new Integer(height));
		actionData.add(new Integer(this.table.getRowHeight(row).getUnit()));
		actionData.add(new Boolean(fireEvent));
	}

	/**
	 * Show a hidden column.
	 *
	 * @param	table	table indicated
	 * @param	columnIndex	index of the column
	 */
	public void prepareToShowColumn(Object table,int columnIndex) {
		initEdit(EDIT_TABLE_SHOW_COLUMN,table);
		actionData = new LinkedList();
		actionData.add(new Integer(columnIndex));
		// Index 1 records whether the column was hidden before, so undoShowColumn hides it again
		// only in that case.
		actionData.add(new Boolean(ObjectLogicFactory.getTableLogic().isHiddenColumn(this.table,columnIndex)));
	}

	/**
	 * Show hidden columns.
	 *
	 * @param	table	table indicated
	 * @param	startEnd	columns to be shown
	 */
	public void prepareToShowColumn(Object table,int[] startEnd){
		// undoShowColumns hides every listed column, whatever its state was before.
		initEdit(EDIT_TABLE_SHOW_COLUMNS,table);
		actionData = new LinkedList();
		actionData.add(startEnd);
	}

	/**
	 * unMerge selected cell.
	 *
	 * @param	cell	cell to be unmerged
	 */
	public void prepareToUnMerge(Object table,Object cell) {
		initEdit(EDIT_TABLE_UNMERGE,table);
		actionData = new LinkedList();
		this.table = (JetRptNewTable)table;
		// The cell is stored as {xIndex, yIndex}. unMerge looks it up with getTableCell, which
		// takes the row index first.
		int[] pair = new int[]{((JetRptTableCell)cell).getXIndex(),((JetRptTableCell)cell).getYIndex()};
		actionData.add(pair);

	}

	public void prepareToChangeInlinePanelStatus(Object table,Object[] objs){
		initEdit(EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS,table);
		actionData = new LinkedList();
		reportRoot = (JetRptObject) JetObject.getRoot((JetRptObject)table);
		
		// Each row object is kept as a position. After a restore, the same positions let
		// undoChangeInlinePanelStatus reach the restored rows.
		Vector refPos = new Vector();
		for(int i = 0;i < objs.length;i++){
			refPos.add(checkPos((JetRptTableRowObject)objs[i]));
		}
		actionData.add(refPos);
	}

	/**
	 * Format a table from the given info.
	 *
	 * @param	table	table indicated
	 * @param	tableInfo	info about the table
	 */
	public void prepareToFormat(Object table,TableInfo tableInfo) {

		initEdit(EDIT_TABLE_FORMAT,table);

		// prepareTableInfo edits the given info in place before it is stored at index 0, so the
		// caller's object changes too.
		prepareTableInfo(tableInfo);

		actionData = new LinkedList();
		actionData.add(tableInfo);
		// save the current table info
		actionData.add(TableInfo.getTableInfo(this.table));
		// format resolves the positions of the fields added to rows against this root.
		reportRoot = (JetRptObject) JetObject.getRoot((JetObject)table);

	}

	// drops the display infos and groups that do not match the data
	private void prepareTableInfo(TableInfo tableInfo){

		// Only the detail info that findDetailInfo reaches first is filtered.
		DetailInfo detailInfo = findDetailInfo(tableInfo);
		if (detailInfo != null){

			Vector dis = detailInfo.getDisplayInfos();
			if (dis != null){
				// Walks backwards, so removing entry k leaves the entries still to be visited at
				// their indexes.
				for (int k = dis.size() - 1;k >= 0;k --){
					DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) dis.get(k);
					if (!displayFieldInfo.isDataMatch()){
						detailInfo.removeDisplayInfo(displayFieldInfo);
					}
				}
			}

		}

		// Only groups directly under the table start here. prepareGroupInfo recurses into the
		// nested ones.
		Vector children = tableInfo.getChildren();

		for (int i = 0;children != null && i < children.size();i ++){

			Object child = children.get(i);
			if (child instanceof GroupInfo){
				prepareGroupInfo(tableInfo,(GroupInfo) child);
			}
		}

	}

	/**
	 * Returns the first DetailInfo among the children of a TableInfo or GroupInfo. Any other
	 * argument has no children and gives null.
	 */
	private DetailInfo findDetailInfo(Object child){

		Vector children = null;

		if (child instanceof TableInfo){
			children = ((TableInfo) child).getChildren();
		}else if (child instanceof GroupInfo){
			children = ((GroupInfo) child).getChildren();
		}

		for (int i = 0;children != null && i < children.size();i ++){

			Object ch = children.get(i);

			if (ch instanceof DetailInfo){
				return (DetailInfo)ch;
			}else if (ch instanceof GroupInfo){
				// The first GroupInfo met ends the search with that subtree's result, even null,
				// so its later siblings are not searched.
				return findDetailInfo((GroupInfo)ch);
			}

		}

		return null;
	}

	// moves the children of a group that does not match the data up to its parent, recursively

	private void prepareGroupInfo(TableInfo tableInfo,GroupInfo child){

		Object parent = child.getParent();

		Vector children = null;

		// For a group that fails isDataMatch, the loop at the end walks the parent's children
		// rather than the group's own. That way the groups moved up get checked in turn.
		if (!child.isDataMatch()){

			children = child.getChildren();

			if (parent instanceof GroupInfo){

				for (int k = 0;children != null && k < children.size();k++){
					((GroupInfo)parent).addChild(children.get(k));
				}

				((GroupInfo)parent).removeChild(child);

				children = ((GroupInfo) parent).getChildren();

			}else if (parent instanceof TableInfo){

				for (int k = 0;children != null && k < children.size();k++){
					((TableInfo) parent).addChild(children.get(k));
				}

				((TableInfo) parent).removeChild(child);

				children = ((TableInfo) parent).getChildren();

			}

		}else{

			// A matching group with action status 2 gets the data set's default format for its
			// group field.
			if (child.getActionStatus() == 2){

				// sets the default format on the group field
				child.getGroupFieldInfo().setProperty("Format",ObjectLogicFactory.getDataSetLogic().getDefaultFormat(tableInfo.getDataSet(),child.getGroupFieldName(),null));

			}

			children = child.getChildren();
		}

		for (int i = 0;children != null && i < children.size();i ++){

			Object ch = children.get(i);
			if (ch instanceof GroupInfo){
				prepareGroupInfo(tableInfo,(GroupInfo) ch);
			}

		}

	}

	/**
	 * Drill a group to another field.
	 *
	 * @param	table	table to be edited
	 * @param	group	group to be drilled
	 */
	public void prepareToDrillGroup(Object table,Object group,String groupBy,String columnName){
		initEdit(EDIT_TABLE_DRILL_GROUP,table);
		actionData = new LinkedList();
		actionData.add(checkPos((JetRptTableGroup)group));
		actionData.add(groupBy);
		actionData.add(columnName);
		// Indexes 3 and 4 keep the group's current groupBy and column name as unit strings, which
		// undoDrillGroup drills back to. Index 5 holds the property map built below.
		actionData.add(((JetRptTableGroup)group).groupBy.toUnitString());
		actionData.add(((JetRptTableGroup)group).blColumnName.toUnitString());

		// keeps the property values of the group objects for undo
		Vector groupNames = ((JetRptTableGroup)group).getGroupNames();
		// The map is keyed by each group-name object's position, and each value is that object's
		// map from getProperties, so undo can restore every saved property.
		Hashtable groupProperties = new Hashtable();
		for(int i=0;i<groupNames.size();i++){
			JetRptObject object = (JetRptObject)groupNames.elementAt(i);
			groupProperties.put(checkPos(object),getProperties(object));
		}
		actionData.add(groupProperties);
	}

	// unit string values of the object's properties, keyed by property name
	private Hashtable getProperties(JetRptObject object){
		Hashtable values = new Hashtable();
		Hashtable properties = object.getProperties();
		Enumeration keys = properties.keys();
		while(keys.hasMoreElements()){
			String name = (String)keys.nextElement();
			JetProperty property = (JetProperty)properties.get(name);
			// Null unit strings are skipped because Hashtable rejects null values.
			if(property.toUnitString() != null){
				values.put(name,property.toUnitString());
			}
		}
		return values;
	}

	/**
	 * Applies a format result to the table in a fixed order: replace fields, carry over the
	 * replaced map, delete objects, remove columns, insert columns, settle a pending last column,
	 * add fields to rows, and carry over the reset group map. The returned result holds positions
	 * for the new fields and deleted objects.
	 */
	private TableActionResult applyResult(TableActionResult result){

		TableActionResult tableResult = new TableActionResult();
		// A null result gives null, and nothing on the table is changed.
		if(result == null){
			return null;
		}

		Hashtable map = result.getReplacingObjectsMap();

		if(map != null){

			Enumeration keys = map.keys();
			JetRptField field = null;
			JetRptField newField = null;
			JetContainable parent = null;
			DisplayFieldInfo displayField = null;
			int index = -1;

			// replaces each field by one created from its display info
			while(keys.hasMoreElements()){

				field = (JetRptField)keys.nextElement();
				parent = field.getParent();
				displayField = (DisplayFieldInfo)map.get(field);
				// The index is read before the old field is removed, so the new field takes the
				// same slot in the parent.
				index = parent.getChildren().indexOf(field);

				newField = ObjectLogicFactory.getSectionObjectLogic().createField(displayField);

				ObjectLogicFactory.getBasicComponentLogic().remove(field);
				ObjectLogicFactory.getBasicComponentLogic().add(parent,newField,index);

				tableResult.putReplacingObjectsMap(field,checkPos(newField));

			}

		}

		Hashtable replaced = result.getReplacedObjectsMap();
		if(replaced != null){

			Enumeration keys = replaced.keys();

			while(keys.hasMoreElements()){
				JetRptField field = (JetRptField)keys.nextElement();
				tableResult.putReplacedObjectsMap(field,(DisplayFieldInfo)replaced.get(field));
			}

		}

		// The deleted list is read without a null check, so the result must supply one, even if it
		// is empty.
		Vector vector = result.getDeletedObjects();
		JetRptObject deletedField = null;

		for(int i=0;i<vector.size();i++){

			deletedField = (JetRptObject)vector.get(i);

			// Both positions are taken before the removal, while the object is still in the tree.
			// The field maps to its own position, and that position maps to its parent's.
			int[] pos = checkPos((JetRptObject)deletedField.getParent());
			int[] deletedFieldPos = checkPos(deletedField);
			tableResult.putDeleteObjMap(deletedField,deletedFieldPos);
			tableResult.putDeleteObjMap(deletedFieldPos,pos);
			tableResult.addDeletedObjects(deletedField);
			ObjectLogicFactory.getBasicComponentLogic().remove(deletedField);

		}

		// Columns are removed from the highest index down, so each removal leaves the lower
		// indexes unchanged. With 5 columns and 1 and 3 deleted, column 3 goes first and index 1
		// still names the same column.
		for(int i= table.getColumNum() - 1;i >= 0;i--){

			if(deletedColumns == null){
				deletedColumns = new IntKeyHashtable();
			}

			if(result.getDeletedClmIndex().contains(i)){

				Vector v = removeColumnAt(i);

				if(v != null){
					deletedColumns.put(i,v);
				}

			}

		}

		int index = 0;
		Object detailObj = null;
		Object headerObj = null;

		for(int i= 0; i < result.getAddedClmIndex().size();i++){

			index = result.getAddedClmIndex().elementAt(i);

			addedColumnIndexes.addElement(index);

			// An index past the last column becomes an insert after the last one. With 4 columns,
			// index 4 becomes insertIndex 3 with position false.
			int columNum = table.getColumNum();
			boolean position = true;
			int insertIndex = index;
			if(index >= columNum){
				position = false;
				insertIndex = insertIndex -1;
			}

			detailObj = result.getField(index);
			// The default width is 6000, or 1037 for a horizontal table. A template field
			// overrides it with its width, or with its height when horizontal.
			int w = 6000;
			if(table.horizontal.get()){
				w = 1037;
			}
			if(detailObj != null && (detailObj instanceof JRObjectTemplate)){
				w = ((JRObjectTemplate)detailObj).width.getUnit();
				if(table.horizontal.get()){
					w = ((JRObjectTemplate)detailObj).height.getUnit();
				}
			}

			headerObj = result.getTitle(index);
			insertDataColumn(insertIndex,position,w,(JetObject)detailObj,(JetObject)headerObj);

			// Each inserted column moves the pending column's recorded position up by one.
			if(lastColumnIndex >= 0){
				lastColumnPosition ++;
			}

		}

		// the last column could not be removed before: remove it now that other columns exist
		if(lastColumnPosition >= 0){

			if(pendingColumnRemovals == null){
				pendingColumnRemovals = new IntKeyHashtable();
			}

			// If the pending column is at 0, a styled column is inserted before it, sized to the
			// table height when horizontal and to the table width otherwise. The pending column
			// then shifts to 1, where it is removed.
			if(lastColumnPosition == 0){

				if(table.horizontal.get()){
					insertStyledColumn(0,true,table.height.getUnit());
					lastColumnPosition ++;
					addedColumnIndexes.addElement(0);

				}else{
					insertStyledColumn(0,true,table.width.getUnit());
					addedColumnIndexes.addElement(0);
					lastColumnPosition ++;
				}

				pendingColumnRemovals.put(1,removeColumnAt(1));

			}else{
				pendingColumnRemovals.put(lastColumnPosition,removeColumnAt(lastColumnPosition));
			}

		}

		JetRptTableRowObject jrtro = null;
		JetContainable container = null;
		// Reset for each result. format styles the objects it finds at these positions.
		addedFieldPositions = new Vector(0);

		if(result.getAddingFldsMap() != null){

			Enumeration adding = result.getAddingFldsMap().keys();
			while(adding.hasMoreElements()){

				container = (JetContainable) adding.nextElement();

				if(container instanceof JetRptTableRowObject){

					jrtro = (JetRptTableRowObject)container;
					// maxH starts at the row height and grows to the lowest bottom edge among the
					// template fields. A row of 300 with a field at y 100 and height 400 gives
					// 500.
					int maxH = jrtro.height.getUnit();

					Vector objs = (Vector)result.getAddingFldsMap().get(container);
					JetRptObject jro = null;
					JetRptTableCell jtc = null;

					for(int i=0;i<objs.size();i++){

						jro = (JetRptObject)objs.elementAt(i);
						// Every field goes into the row's first cell.
						jtc = (JetRptTableCell)ObjectLogicFactory.getTableLogic().getTableCells(jrtro).elementAt(0);
						ObjectLogicFactory.getBasicComponentLogic().add(jtc,jro);

						addedFieldPositions.add(checkPos(jro));

						if(jro instanceof JRObjectTemplate){

							int h = ((JRObjectTemplate)jro).height.getUnit() + ((JRObjectTemplate)jro).y.getUnit();

							if(maxH < h){
								maxH = h;
							}

						}

					}

					// Rows are resized only in vertical tables. resizeRow also grows the table by
					// the difference.
					if(!table.horizontal.get()){
						resizeRow(jrtro,maxH);
					}

				}

			}

		}

		// Each GroupKey is split into its key and function when copied into the new result.
		Hashtable resetGroupMap = result.getResetGroupMap();

		if(resetGroupMap != null){

			TableActionResult.GroupKey groupKey;
			Enumeration ekeys = resetGroupMap.keys();

			while(ekeys.hasMoreElements()){
				groupKey = (TableActionResult.GroupKey)ekeys.nextElement();
				tableResult.putResetGroupMap(groupKey.getKey(),groupKey.getFunction(),(GroupInfo) resetGroupMap.get(groupKey));
			}

		}

		return tableResult;

	}

	/**
	 * An inherited style applies the parent's style name list. Otherwise, the styleList from
	 * initEdit is applied when the table's CSS file name is not blank and not None*.css. In any
	 * other case nothing is styled.
	 */
	private void applyStyle(Vector children){

  	String style = ObjectLogicFactory.getViewLogic().getCSSFileName(this.table);

		if(ObjectLogicFactory.getViewLogic().isStyleInherit(this.table)){

			Vector styles = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject)table.getParent());
			for(int a=0;a<children.size();a++){
				ObjectLogicFactory.getViewLogic().applyStyle(children.elementAt(a),styles,true);
			}

		}else if(style != null && style.trim().length() != 0 && !style.equals("None*.css")){

			for(int a=0;a<children.size();a++){
				ObjectLogicFactory.getViewLogic().applyStyle(children.elementAt(a),styleList,true);
			}

		}


	}

	/**
	 * Rebuilds savedStyleValues on each call. Each property's unit value goes into a per-object
	 * table registered under the object's position.
	 */
	private void saveStyleValues(Hashtable style){

		Enumeration keys = style.keys();
		JetProperty property = null;
		savedStyleValues = new Hashtable(0);

		while(keys.hasMoreElements()){

			property = (JetProperty)keys.nextElement();

			JetObject obj = property.getParent();
			Hashtable ht = (Hashtable)savedStyleValues.get(obj);

			if(ht == null){
				ht = new Hashtable(0);
				savedStyleValues.put(checkPos((JetRptObject)obj),ht);
			}

			ht.put(property,property.toUnitString());

		}

	}

	private void hideColumn() {
		// Index 0 is the column index from prepareToHideColumn.
		ObjectLogicFactory.getTableLogic().hideColumn(table,((Integer) actionData.get(0)).intValue());
	}

	private void undoHideColumn(){
		// Nothing is shown when index 1 says the column was hidden before the action.
		if(!((Boolean) actionData.get(1)).booleanValue()){
			ObjectLogicFactory.getTableLogic().showColumn(table,((Integer) actionData.get(0)).intValue());
		}
	}

	private void hideColumns(){
		ObjectLogicFactory.getTableLogic().hideColumns(table,(int[])actionData.get(0));
	}

	private void undoHideColumns(){
		ObjectLogicFactory.getTableLogic().showColumns(table,(int[])actionData.get(0));
	}

	private void insertColumn(){
		// The default width is 6000, or 1037 for a horizontal table, unless a width was stored at
		// index 2.
		int w = 6000;
		if(table.horizontal.get()){
			w = 1037;
		}
		// the width is only present when it was given
		if(actionData.size() > 2 && actionData.get(2) != null){
			w = ((Integer) actionData.get(2)).intValue();
		}
		insertStyledColumn(((Integer) actionData.get(0)).intValue(),((Boolean) actionData.get(1)).booleanValue(),w);
	}

	// inserts an empty column and applies the style to its single-column cells
	private void insertStyledColumn(int postion,boolean pos,int width){

		// A width of zero or less uses the table logic's insertColumn without a width.
		if(width > 0){
			ObjectLogicFactory.getTableLogic().insertColumn(table,postion,pos,width);
		}else{
			ObjectLogicFactory.getTableLogic().insertColumn(table,postion,pos);
		}

		// The styled column is at postion when inserting before, and one further on otherwise.
		// Postion 3 with pos false styles column 4.
		int index = pos ? postion : postion+1;
		Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(table.getTableColumn(index));

		// Walks backwards, removing cells whose getColNum is not 1, so cells spanning several
		// columns keep their own style.
		for(int i=cells.size()-1;i>=0;i--){
			if(((JetRptTableCell)cells.elementAt(i)).getColNum() != 1){
				cells.remove(i);
			}
		}

		applyStyle(cells);
	}

	private void undoInsertColumn(){
		// Removes the column at the index insertColumn used: postion if inserted before, postion +
		// 1 otherwise.
		deleteColumn(((Boolean) actionData.get(1)).booleanValue() ? ((Integer) actionData.get(0)).intValue() : ((Integer) actionData.get(0)).intValue()+1);
	}

	private void deleteColumn(int index){
		ObjectLogicFactory.getTableLogic().removeColumn(table,index);
	}

	private void getTableColumnNotUsed(){
	}

	private void saveTableState(){

		// deepDupWithName gives the snapshot whose children restoreTableState later moves back
		// into the table.
		JetRptNewTable old = (JetRptNewTable)table.deepDupWithName();
		Hashtable property = (Hashtable)table.getProperties().clone();
		Hashtable value = new Hashtable();
		Hashtable referCombo = new Hashtable();
		String s = null;
		Enumeration copy = property.keys();

		while(copy.hasMoreElements()){

			String key = (String)copy.nextElement();
			JetProperty jetProperty = (JetProperty)property.get(key);
			s = jetProperty.toUnitString();

			// Keys or properties with no unit string are left out.
			if(key == null || s == null){
				continue;
			}

			// A property driven by another object stores that object's name instead of a value.
			// referCombo flags the key, so restoreProperties relinks it rather than setting it.
			if(jetProperty.isChangeByOther()){
				s = jetProperty.getChangeByObjectName();
			}

			value.put(key,s);

			if (jetProperty.isChangeByOther()){
				referCombo.put(key,new Boolean(jetProperty.isChangeByOther()));
			}

		}

		// The conditional format lists of the snapshot's objects are moved to their temporary
		// storage and cleared on the snapshot.
		TreeIterater iterater = new TreeIterater(old,true);

		while(true){

			JetObject obj = (JetObject)iterater.next();

			if(obj == null){
				break;
			}

			if(obj instanceof ConditionalFormatable){

				ConditionalFormatable cf = (ConditionalFormatable) obj;

				if(cf.hasConditionalFormat()){
					cf.saveTemporaryConditionalFormatList(cf.getConditionalFormatList());
					cf.setConditionalFormatList(null);
				}

			}

		}

		// Three entries are appended in this order: snapshot, values, flags. The undo of an edit
		// that stored n arguments reads them at n, n + 1 and n + 2.
		actionData.add(old);
		actionData.add(value);
		actionData.add(referCombo);

	}

	private void restoreTableState(JetRptNewTable old,Hashtable newRP,Hashtable oldRP){

		// Properties go first, then children. Every current child is removed, always from index 0
		// since the list shrinks, using the count taken before the loop.
		restoreProperties(table,newRP,oldRP,true);
		Vector vec = table.getChildren();
		int childrenCount = vec.size();
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		for(int i=0;i<childrenCount;i++){
			basicLogic.remove((JetObject) vec.get(0));
		}

		// The snapshot's children are added into the live table, so the snapshot is spent. Each
		// undo removes it from actionData, and the next run saves a new one.
		Vector v = old.getChildren();
		childrenCount = v.size();

		for(int i = 0;i < childrenCount;i++){
			basicLogic.add(table,(JetObject)v.get(i));
		}

		table.afterInit();

	}

	// properties of the cell without the table cell key properties
	private Hashtable getCellStyleProperties(JetRptTableCell cell){

		// Starts from all non-null unit values and drops those that isTableCellKeyProp flags,
		// leaving the style values to copy.
		Hashtable ht = getProperties(cell);
		Enumeration keys = ht.keys();

		while(keys.hasMoreElements()){

			String property = (String) keys.nextElement();

			if(cell.isTableCellKeyProp(property)){
				ht.remove(property);
			}

		}

		return ht;
	}

	protected Object doAtomicAction(){

		// Type 1 creates and type 4 edits; only an edit sets undoable. The table is returned in
		// every case, so for a creation it is the new table.
		switch(actionType){
			case 1:
			create();
			break;
			case 4:
			edit();
			undoable = true;
			break;
		}

		return table;

	}
	
	public void create(){
		// The argument form is chosen by what prepareToCreate stored at index 0.
		if(actionData.get(0) instanceof TableInfo){
			TableInfo ti = (TableInfo)actionData.get(0);
			table = ObjectLogicFactory.getTableLogic().createTable(ti);
		}else{
			table = ObjectLogicFactory.getTableLogic().createTable((Integer) actionData.get(0),(Integer) actionData.get(1),((Integer) actionData.get(2)).intValue(),((Boolean) actionData.get(3)).booleanValue());
		}
	}
	
	public Object getCreation(){
		return table;
	}
	
	/**
	 * Shared by the first run and by redo. Each step must therefore work from actionData alone and
	 * re-resolve stored positions. An editType with no case does nothing.
	 */
	public void edit(){

		switch(editType){

			case EDIT_TABLE_ADD_GROUP:
				addGroup();
				break;

			case EDIT_TABLE_HIDE_COLUMN:
				hideColumn();
				break;

			case EDIT_TABLE_INSERT_COLUMN:
			   insertColumn();
			   break;

			case EDIT_TABLE_INSERT_COLUMN_WITH_DATA:
			   insertColumnWithData();
			   break;

			case EDIT_TABLE_INSERT_GROUP:
			   insertGroup();
			   break;

			case EDIT_TABLE_INSERT_ROW:
			   insertRow();
			   break;

			case EDIT_TABLE_MERGE_CELLS:
			   mergeCells();
			   break;

			case EDIT_TABLE_MOVE_COLUMN:
			   moveColumn();
			   break;

			case EDIT_TABLE_PIVOT_COLUMN:
			   pivotColumn();
			   break;

			case EDIT_TABLE_PIVOT_GROUP:
			   pivotGroup();
			   break;

			case EDIT_TABLE_REMOVE_COLUMN:
			   removeColumn();
			   break;

			case EDIT_TABLE_REMOVE_GROUP:
			   removeGroup();
			   break;

			case EDIT_TABLE_REMOVE_ROW:
			   removeRow();
			   break;

			case EDIT_TABLE_SET_BORDER_WIDTH:
			   setBorderWidth();
			   break;

			case EDIT_TABLE_SET_COLUMN_WIDTH:
			   setColumnWidth();
			   break;

			case EDIT_TABLE_SET_HORIZONTAL:
			   setHorizontal();
			   break;

			case EDIT_TABLE_SET_ROW_HEIGHT:
			   setRowHeight();
			   break;

			case EDIT_TABLE_SHOW_COLUMN:
			   showColumn();
			   break;

			case EDIT_TABLE_UNMERGE:
			   unMerge();
			   break;

			case EDIT_TABLE_FORMAT:
				format();
				break;

			case EDIT_TABLE_DRILL_GROUP:
				drillGroup();
				break;

			case EDIT_TABLE_HIDE_COLUMNS:
				hideColumns();
				break;

			case EDIT_TABLE_SHOW_COLUMNS:
				showColumns();
				break;

			case EDIT_TABLE_REMOVE_INLINE_PANEL:
				removeInlinePanel();
				break;

			case EDIT_TABLE_INSERT_INLINE_PANEL:
				insertInlinePanel();
				break;

			case EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS:
				changeInlinePanelStatus();
				break;
		}

	}

	public Object undo(){

		// Only edits are undone. After any call, the action is redoable and not undoable.
		switch(actionType){
			case 4:
			switch(editType){

				case EDIT_TABLE_ADD_GROUP:
					undoAddGroup();
					break;
				case EDIT_TABLE_HIDE_COLUMN:
					undoHideColumn();
					break;
				case EDIT_TABLE_INSERT_COLUMN:
					undoInsertColumn();
					break;
				case EDIT_TABLE_INSERT_COLUMN_WITH_DATA:
					undoInsertColumnWithData();
					break;
				case EDIT_TABLE_INSERT_GROUP:
					undoInsertGroup();
					break;
				case EDIT_TABLE_INSERT_ROW:
					undoInsertRow();
					break;
				case EDIT_TABLE_MERGE_CELLS:
					undoMergeCells();
					break;
				case EDIT_TABLE_MOVE_COLUMN:
					undoMoveColumn();
					break;
				case EDIT_TABLE_PIVOT_COLUMN:
					undoPivotColumn();
					break;
				case EDIT_TABLE_PIVOT_GROUP:
					undoPivotGroup();
					break;
				case EDIT_TABLE_REMOVE_COLUMN:
					undoRemoveColumn();
					break;
				case EDIT_TABLE_REMOVE_GROUP:
					undoRemoveGroup();
					break;
				case EDIT_TABLE_REMOVE_ROW:
					undoRemoveRow();
					break;
				case EDIT_TABLE_SET_BORDER_WIDTH:
					undoSetBorderWidth();
					break;
				case EDIT_TABLE_SET_COLUMN_WIDTH:
					undoSetColumnWidth();
					break;
				case EDIT_TABLE_SET_HORIZONTAL:
					undoSetHorizontal();
					break;
				case EDIT_TABLE_SET_ROW_HEIGHT:
					undoSetRowHeight();
					break;
				case EDIT_TABLE_SHOW_COLUMN:
					undoShowColumn();
					break;
				case EDIT_TABLE_UNMERGE:
					undoUnMerge();
					break;
				case EDIT_TABLE_FORMAT:
					undoFormat();
					break;
				case EDIT_TABLE_DRILL_GROUP:
					undoDrillGroup();
					break;
				case EDIT_TABLE_HIDE_COLUMNS:
					undoHideColumns();
					break;
				case EDIT_TABLE_SHOW_COLUMNS:
					undoShowColumns();
					break;
				case EDIT_TABLE_REMOVE_INLINE_PANEL:
					undoRemoveInlinePanel();
					break;
				case EDIT_TABLE_INSERT_INLINE_PANEL:
					undoInsertInlinePanel();
					break;
				case EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS:
					undoChangeInlinePanelStatus();
					break;

			}
			break;
		}

		undoable = false;
		redoable = true;
		return table;

	}

	public Object redo(){

		// Replays the edit from the same actionData. The snapshot entries that undo removed are
		// appended again by the edit.
		switch(actionType){
			case 4:
			edit();
			break;
		}

		undoable = true;
		redoable = false;
		return table;

	}


	public AtomicAction getConverse(){
		// No converse action is given; undo and redo do the reverting themselves.
		return null;
	}


	public boolean isUndoable(){
		return undoable;
	}

	public boolean isRedoable(){
		return redoable;
	}

	private void addGroup(){

		// Resolves the stored field position against reportRoot.
		JetRptObject column = getObjAtPos(reportRoot,(int[])actionData.get(0));

		// The table logic receives sortOrder (index 2) before fType (index 1).
		JetRptTableGroup group = ObjectLogicFactory.getTableLogic().addGroup(column,(String) actionData.get(2),(String) actionData.get(1),(Boolean) actionData.get(3));

		// The new group's position goes to index 4 for undoAddGroup.
		actionData.add(checkPos(group));

		Vector v = (group.getChildren() == null) ? new Vector() : group.getChildren();

		Vector children = new Vector(0);

		for(int i=0;i<v.size();i++){
			Object obj = v.elementAt(i);
			// Only group headers and footers are styled.
			if(obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter){
				children.add(obj);
			}
		}

		applyStyle(children);

	}


	private void undoAddGroup(){
		// Removes the group found at the appended position and drops that entry, leaving indexes 0
		// to 3 for a redo.
		JetRptTableGroup group = (JetRptTableGroup) getObjAtPos(reportRoot,(int[])actionData.get(4));
		ObjectLogicFactory.getTableLogic().removeGroup(group);
		actionData.remove(4);
	}

	private void drillGroup(){
		// Drills the stored group to the new groupBy and column name at indexes 1 and 2.
		JetObject root = JetObject.getRoot(table);
		JetRptTableGroup element = (JetRptTableGroup)getObjAtPos((JetRptObject)root,(int[])actionData.get(0));
		ObjectLogicFactory.getTableLogic().drillTo(element,(String) actionData.get(1),(String) actionData.get(2));

	}

	private void undoDrillGroup(){

		JetObject root = JetObject.getRoot(table);
		JetRptTableGroup group = (JetRptTableGroup)getObjAtPos((JetRptObject)root,(int[])actionData.get(0));
		// Drills back to the saved values, then restores each saved property through setUnitValue
		// on the object at the stored position.
		ObjectLogicFactory.getTableLogic().drillTo(group,(String) actionData.get(3),(String) actionData.get(4));

		Hashtable groupNames = (Hashtable) actionData.get(5);

		Enumeration groupKeys = groupNames.keys();
		int[] groupKey = null;
		JetRptObject obj = null;
		Hashtable groupNamesValue = null;
		Enumeration groupNamesKeys = null;
		String groupName = null;
		JetProperty groupNamesProperty = null;
		String groupNamesString = null;

		while(groupKeys.hasMoreElements()){

			groupKey = (int[]) groupKeys.nextElement();
			obj = getObjAtPos((JetRptObject)root,groupKey);
			groupNamesValue = (Hashtable) groupNames.get(groupKey);
			groupNamesKeys = groupNamesValue.keys();

			while(groupNamesKeys.hasMoreElements()){

				groupName = (String) groupNamesKeys.nextElement();
				groupNamesProperty = obj.nameToProperty(groupName);
				groupNamesString = (String) groupNamesValue.get(groupName);
				groupNamesProperty.setUnitValue(groupNamesString);

			}

		}

	}

	private void insertColumnWithData(){
		int w = 6000;
		if(table.horizontal.get()){
			w = 1037;
		}
		// the width is only present when it was given
		if(actionData.size() > 4 && actionData.get(4) != null){
			// Index 4 holds the width only when the width overload prepared the action.
			w = ((Integer) actionData.get(4)).intValue();
		}
		insertDataColumn(((Integer) actionData.get(0)).intValue(),((Boolean) actionData.get(1)).booleanValue(),w,(JetRptField) actionData.get(2),(JetRptField) actionData.get(3));
	}

	private void insertDataColumn(int postion,boolean pos ,int width,JetObject detail,JetObject header){

		// If there is no column at postion, nothing is inserted.
		if(table.getTableColumn(postion) == null){
			return;
		}


		if(width > 0){
			ObjectLogicFactory.getTableLogic().insertColumn(table,postion,pos,width);
		}else{
			ObjectLogicFactory.getTableLogic().insertColumn(table,postion,pos);
		}

		int index = (pos == true) ? (postion) : (postion+1) ;
		int rowCount = table.getRowNum();
		int detailYIndex = -1;
		int headerYIndex = -1;
		JetRptTableRowObject jrtro = table.getTableRowObj(0);

		// The update part sets jrtro to row i after i grows. headerYIndex ends as the last header
		// row before the first detail row, and the loop stops at that detail row. Either index
		// stays -1 when its row is absent.
		for(int i=0;i<rowCount;i++,jrtro = table.getTableRowObj(i)){

			if(jrtro instanceof JetRptTableHeader){
				headerYIndex = i;
				continue;
			}
			if(jrtro instanceof JetRptTableDetail){
				detailYIndex = i;
				break;
			}

		}

		// The header goes into the new column's cell in the header row. A template taller than the
		// cell, or wider when horizontal, grows the whole row to fit.
		if(header != null && headerYIndex != -1){

			JetObject obj = header;
			JetRptTableCell jrt = ObjectLogicFactory.getTableLogic().getTableCell(table,headerYIndex,index);
			ObjectLogicFactory.getBasicComponentLogic().add(jrt,obj);

			if(obj instanceof JRObjectTemplate){

				int h = ((JRObjectTemplate)obj).height.getUnit();

				if(table.horizontal.get()){
					h = ((JRObjectTemplate)obj).width.getUnit();
				}

				if(h > jrt.height.getUnit()){
					resizeRow(table.getTableRowObj(headerYIndex),h);
				}

			}

		}

		// The detail object is placed and sized the same way in the detail row.
		if(detail != null && detailYIndex != -1){

			JetObject obj = detail;
			JetRptTableCell jrt = ObjectLogicFactory.getTableLogic().getTableCell(table,detailYIndex,index);
			ObjectLogicFactory.getBasicComponentLogic().add(jrt,obj);

			if(obj instanceof JRObjectTemplate){

				int h = ((JRObjectTemplate)obj).height.getUnit();

				if(table.horizontal.get()){
					h = ((JRObjectTemplate)obj).width.getUnit();
				}

				if(h > jrt.height.getUnit()){
					resizeRow(table.getTableRowObj(detailYIndex),h);
				}

			}

		}

		// All cells of the new column are styled, including ones spanning several columns.
		applyStyle(ObjectLogicFactory.getTableLogic().getTableCells(table.getTableColumn(index)));
	}

	// sets the height of a row and its cells, keeping the old heights, and grows the table by the difference
	private void resizeRow(JetRptTableRowObject row,int height){

		// The delta is taken before any height changes. A row of 300 resized to 500 gives 200,
		// which is added to the table height.
		int delta = height - row.height.getUnit();
		Vector children = row.getChildren();

		for(int i=0;i<children.size();i++){

			Object child = children.elementAt(i);

			if(child instanceof JetRptTableCell){

				if(originalHeights == null){
					originalHeights = new Hashtable();
				}

				// Old heights are keyed by position, so restoreRowHeights can find the cells and
				// the row again.
				originalHeights.put(checkPos((JetRptObject)child),((JetRptTableCell)child).height.toUnitString());
				((JetRptTableCell)child).height.setUnitValue(height);

			}

		}

		originalHeights.put(checkPos(row),row.height.toUnitString());
		row.height.setUnitValue(height);
		table.height.setUnitValue(table.height.getUnit() + delta);

	}

	private void format(){

		// The snapshot is taken first, at indexes 2 to 4, before anything changes, so undoFormat
		// restores the table as it was.
		saveTableState();

		TableInfo tableInfo = (TableInfo) actionData.get(0);
		// applyResult performs the result's changes and fills addedFieldPositions, which the loop
		// below resolves for styling.
		TableActionResult result = ObjectLogicFactory.getTableLogic().format(table,tableInfo,null);
		applyResult(result);
		Vector format = new Vector(0);
		Vector vector = addedFieldPositions;
		JetObject jo = null;

		for(int i=0;vector != null && i<vector.size();i++){
			jo = getObjAtPos(reportRoot,(int[])vector.get(i));
			format.add(jo);
		}

		applyStyle(format);
		Hashtable style = new Hashtable(0);

		try {

			// getStyleProps builds the style from tableInfo's style and inherit flag. On
			// JCSSException the error is logged and the empty map is applied.
			style = getStyleProps(JetRptReport.getReport((JetObject) table),
																table, tableInfo.getStyle(),
																tableInfo.isStyleInherit(), false);

		} catch (JCSSException e) {
			JRLog.trace(6, e);
		}

		saveStyleValues(style);
		// The style values are recorded before setProperties writes them onto the table.
		ObjectLogicFactory.getViewLogic().setProperties(table,style,true);

	}

	private void undoFormat(){
		// Snapshot entries are removed highest index first, so the lower ones do not shift.
		restoreTableState((JetRptNewTable) actionData.get(2),(Hashtable) actionData.get(3),(Hashtable) actionData.get(4));
		actionData.remove(4);
		actionData.remove(3);
		actionData.remove(2);
	}

	private void restoreRowHeights(){

		// A null map means nothing was resized.
		Hashtable heights = this.originalHeights;

		if(heights == null){
			return;
		}

		Enumeration keys = heights.keys();
		int[] key = null;

		while(keys.hasMoreElements()){

			key = (int[])keys.nextElement();

			try{

				Object tempObject = getObjAtPos(reportRoot,key);
				// Only template objects have their height set back. An exception during one lookup
				// is printed and skipped, so the remaining heights are still restored.
				if(tempObject instanceof JRObjectTemplate){
					((JRObjectTemplate)tempObject).height.setUnitValue((String)heights.get(key));
				}

			}catch(Exception e){
				e.printStackTrace();
			}

		}

	}

	private void undoInsertColumnWithData(){
		// Heights go back first, while the positions recorded by resizeRow still point at the same
		// objects. The column is removed afterwards.
		restoreRowHeights();
		undoInsertColumn();
	}

	private void insertGroup(){

		JetRptObject column = getObjAtPos(reportRoot,(int[])actionData.get(0));

		// Passes fType (index 2) before fld (index 1), then the before flag and singleLevel.
		JetRptTableGroup group = ObjectLogicFactory.getTableLogic().insertGroup((JetRptTableGroup)column,(String) actionData.get(2),(String) actionData.get(1),((Boolean) actionData.get(3)).booleanValue(),((Boolean) actionData.get(4)).booleanValue());
		actionData.add(checkPos(group));

		Vector v = (group.getChildren() == null) ? new Vector() : group.getChildren();
		Vector children = new Vector(0);

		for(int i=0;i<v.size();i++){
			Object obj = v.elementAt(i);
			if(obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter){
				children.add(obj);
				// Inline rows also bring the cells of their referenced column that lie outside the
				// row.
				children.addAll(getInlineCells((JetRptTableRowObject) obj));
			}
		}

		applyStyle(children);

	}

	private void undoInsertGroup(){

		// The appended group position is read and removed before the group itself, leaving indexes
		// 0 to 4 for a redo.
		JetRptTableGroup tableGroup = (JetRptTableGroup) getObjAtPos(reportRoot,(int[])actionData.get(5));
		actionData.remove(5);
		ObjectLogicFactory.getTableLogic().removeGroup(tableGroup);

	}

	private void insertRow(){

		ObjectLogicFactory.getTableLogic().insertRow(table,((Integer) actionData.get(0)).intValue(),((Integer) actionData.get(1)).intValue(),(Boolean) actionData.get(2));
		// The new row's index is the position when inserted before, and position + 1 otherwise.
		// Row 2 inserted after becomes row 3.
		int rowIndex = (((Boolean) actionData.get(2)).booleanValue() == true) ? ((Integer) actionData.get(0)).intValue() : (((Integer) actionData.get(0)).intValue()+1);
		Vector children = new Vector(0);
		children.add(ObjectLogicFactory.getTableLogic().getTableRow(table,rowIndex));
		applyStyle(children);

	}

	private void undoInsertRow(){
		// Removes the row at the same index that insertRow styled.
		ObjectLogicFactory.getTableLogic().removeRow(table,((Boolean) actionData.get(2)).booleanValue() ? ((Integer) actionData.get(0)).intValue() : ((Integer) actionData.get(0)).intValue()+1);
	}

	private void insertInlinePanel(){
		JetRptObject jro = getObjAtPos(reportRoot,(int[])actionData.get(0));
		// The new panel uses the table's default row height.
		JetRptTableRowObject jrtro = ObjectLogicFactory.getTableLogic().insertInlinePanelRefCol(table,(JetContainable)jro,(Integer) actionData.get(1),((Integer) actionData.get(2)).intValue(),(Boolean) actionData.get(3),table.getDefaultRowHeight());
		Vector children = new Vector(0);
		children.addAll(getInlineCells(jrtro));
		children.add(jrtro);
		applyStyle(children);

	}

	// cells of the referenced column that do not belong to the inline row
	private Vector getInlineCells(JetRptTableRowObject jrtro){

		// Returns the cells of the referenced column minus those in the row. A row that is not
		// inline gives an empty vector.
		if(jrtro.isInline()){

			int refXIndex = jrtro.getRefXIndex();
			Vector colChildren = ObjectLogicFactory.getTableLogic().getTableCells(table.getTableColumn(refXIndex));
			Vector rowChildren = ObjectLogicFactory.getTableLogic().getTableCells(jrtro);

			for(int i=colChildren.size()-1;i>=0;i--){
				if(rowChildren.contains(colChildren.elementAt(i))){
					colChildren.remove(i);
				}
			}
			return colChildren;

		}

		return new Vector();

	}

	private void undoInsertInlinePanel(){

		// The panel is looked up as a column at position or position + 1, matching the before
		// flag. Anything other than a row object is logged and left in place.
		JetRptObject column = table.getColumn(((Boolean) actionData.get(3)).booleanValue()? ((Integer) actionData.get(1)).intValue() : ((Integer) actionData.get(1)).intValue()+1);

		if(column instanceof JetRptTableRowObject){
			ObjectLogicFactory.getTableLogic().removeInlinePanel((JetRptTableRowObject)column);
		}else{
			JRLog.trace(6,"undoInsertInlineRow error.");
		}

	}

	private void mergeCells(){

		Vector pos = (Vector) actionData.get(0);
		Vector columns = new Vector(pos.size());
		int[] a = null;

		for(int i=0;i<pos.size();i++){
			a = (int[]) pos.get(i);
			// Stored pairs are {x, y}, but getTableCell takes y first.
			columns.add(ObjectLogicFactory.getTableLogic().getTableCell(table,a[1],a[0]));
		}

		// The snapshot is taken after the cells are collected and before merging, at indexes 1 to
		// 3.
		saveTableState();
		ObjectLogicFactory.getTableLogic().merge(columns);

	}

	private void undoMergeCells(){
		restoreTableState((JetRptNewTable) actionData.get(1),(Hashtable) actionData.get(2),(Hashtable) actionData.get(3));
		actionData.remove(3);
		actionData.remove(2);
		actionData.remove(1);
	}

	private void moveColumn(){
		ObjectLogicFactory.getTableLogic().moveColumn(table,((Integer) actionData.get(0)).intValue(),((Integer) actionData.get(1)).intValue(),((Boolean) actionData.get(2)).booleanValue());
	}

	private void undoMoveColumn(){

		int column = ((Integer) actionData.get(1)).intValue();
		int index = ((Integer) actionData.get(0)).intValue();
		boolean pos = ((Boolean) actionData.get(2)).booleanValue();
		pos = pos == true ? false : true;
		// Reverses the move by flipping the flag and shifting the index by column. With index 5
		// and column 2, before true replays as 3 with before false, and before false replays as 7
		// with before true.
		int columnIndex = pos == true ? index + column : index - column;
		ObjectLogicFactory.getTableLogic().moveColumn(table,columnIndex,column,pos);

	}

	private void pivotColumn(){
		ObjectLogicFactory.getTableLogic().pivotColumn(table,((Integer) actionData.get(0)).intValue(),((Integer) actionData.get(1)).intValue());
	}

	private void undoPivotColumn(){
		ObjectLogicFactory.getTableLogic().pivotColumn(table,((Integer) actionData.get(1)).intValue(),((Integer) actionData.get(0)).intValue());
	}

	private void pivotGroup(){

		JetObject root = JetObject.getRoot(table);
		JetRptTableGroup group_a = (JetRptTableGroup)getObjAtPos((JetRptObject)root,(int[])actionData.get(0));
		JetRptTableGroup group_b = (JetRptTableGroup)getObjAtPos((JetRptObject)root,(int[])actionData.get(1));
		ObjectLogicFactory.getTableLogic().pivotGroup(group_a,group_b,((Boolean) actionData.get(2)).booleanValue());

	}

	private void undoPivotGroup(){

		JetObject root = JetObject.getRoot(table);
		JetRptTableGroup tableGroup_a = (JetRptTableGroup)getObjAtPos((JetRptObject)root,(int[])actionData.get(1));
		JetRptTableGroup tableGroup_b = (JetRptTableGroup)getObjAtPos((JetRptObject)root,(int[])actionData.get(0));
		ObjectLogicFactory.getTableLogic().pivotGroup(tableGroup_a,tableGroup_b,((Boolean) actionData.get(2)).booleanValue());
	}

	private void removeColumn(){
		// The snapshot is saved even when the single-column check below stops the removal, so undo
		// has entries 1 to 3 to restore.
		saveTableState();
		int columnNum = ObjectLogicFactory.getTableLogic().getColumnNum(table);
		// A table with one column keeps it.
		if (columnNum == 1){
			return;
		}
		removeColumnAt(((Integer) actionData.get(0)).intValue());
	}

	private Vector removeColumnAt(int column){

		// The count comes from getColumnNum. With one column, the index is written to both
		// last-column fields and dropped from addedColumnIndexes.
		int rowNum = ObjectLogicFactory.getTableLogic().getColumnNum(table);

		// the only column is kept and removed once another column was inserted
		if(rowNum == 1){
			lastColumnIndex = column;
			lastColumnPosition = column;
			addedColumnIndexes.removeElement(column);
			return null;
			}

		ObjectLogicFactory.getTableLogic().removeColumn(table,column);

		return null;
	}

	private void undoRemoveColumn(){
		// When only the column index is present, no snapshot was saved and there is nothing to
		// restore.
		if(actionData.size() == 1){
			return;
		}
		restoreTableState((JetRptNewTable) actionData.get(1),(Hashtable) actionData.get(2),(Hashtable) actionData.get(3));
		actionData.remove(3);
		actionData.remove(2);
		actionData.remove(1);
	}

	private void removeGroup(){
		// The snapshot comes first. Then the group at the stored position is resolved from the
		// table's root and removed.
		saveTableState();
		int[] poss = (int[])actionData.get(0);
		JetObject root = JetObject.getRoot(table);
		JetRptTableGroup group = (JetRptTableGroup) getObjAtPos((JetRptObject)root,poss);
		ObjectLogicFactory.getTableLogic().removeGroup(group);
	}

	private void undoRemoveGroup(){
		restoreTableState((JetRptNewTable) actionData.get(1),(Hashtable) actionData.get(2),(Hashtable) actionData.get(3));
		actionData.remove(3);
		actionData.remove(2);
		actionData.remove(1);
	}

	private void removeRow(){
		saveTableState();
		ObjectLogicFactory.getTableLogic().removeRow(table,((Integer) actionData.get(0)).intValue());
	}

	private void undoRemoveRow(){

		restoreTableState((JetRptNewTable) actionData.get(1),(Hashtable) actionData.get(2),(Hashtable) actionData.get(3));
		actionData.remove(3);
		actionData.remove(2);
		actionData.remove(1);

	}

	private void setBorderWidth(){
		// Index 0 holds the new width. Undo sets the unit value saved at index 1.
		int x1 = ((Integer) actionData.get(0)).intValue();
		ObjectLogicFactory.getTableLogic().setBorderWidth(table,x1);

	}

	private void undoSetBorderWidth(){
		int x1 = ((Integer) actionData.get(1)).intValue();
		ObjectLogicFactory.getTableLogic().setBorderWidth(table,x1);
	}

	private void setColumnWidth(){

		boolean fireEvent = true;
		// Index 3 is the fireEvent flag; a null entry keeps the default true.
		Object value = actionData.get(3);

		if(value != null){
			fireEvent = ((Boolean) value).booleanValue();
		}

		ObjectLogicFactory.getTableLogic().setColumnWidth(table,((Integer) actionData.get(0)).intValue(),((Integer) actionData.get(1)).intValue(),fireEvent);
	}

	private void undoSetColumnWidth(){
		boolean fireEvent = true;
		Object value = actionData.get(3);
		if(value != null){
			fireEvent = ((Boolean) value).booleanValue();
		}
		// Undo sets the old width unit saved at index 2.
		ObjectLogicFactory.getTableLogic().setColumnWidth(table,((Integer) actionData.get(0)).intValue(),((Integer) actionData.get(2)).intValue(),fireEvent);
	}

 	private void setHorizontal(){
		// Indexes 0 and 1 are taken, so the snapshot lands at indexes 2 to 4.
		saveTableState();
		ObjectLogicFactory.getTableLogic().setHorizontal(table,(Boolean) actionData.get(0));
	}

  private void undoSetHorizontal(){
	  restoreTableState((JetRptNewTable) actionData.get(2),(Hashtable) actionData.get(3),(Hashtable) actionData.get(4));
	  actionData.remove(4);
	  actionData.remove(3);
	  actionData.remove(2);
  }

  // newRP holds the property values, oldRP marks the properties that are changed by another object
  private void restoreProperties(JetObject table,Hashtable newRP,Hashtable oldRP,boolean update){
	  if(newRP!=null){
		  Enumeration eKeys = newRP.keys();
		  while(eKeys.hasMoreElements()){
			  final String guid = (String)eKeys.nextElement();
			  final String newValue = (String)newRP.get(guid);
			  // A key flagged true in oldRP is relinked with setChangeByObject to the stored
			  // object name. Other keys get the unit value and, when update is set, are pushed to
			  // the view logic.
			  Boolean ob = (Boolean)oldRP.get(guid);
			  boolean referCombo = (ob==null)?false:ob.booleanValue();
			  JetProperty p = table.nameToProperty(guid);
			  if(referCombo){
				  p.setChangeByObject(newValue);
			  }else{
				  p.setUnitValue(newValue);
				  if (update){
						ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)p.getParent(),p);
				  }
			  }
		  }
	  }
  }

  private void setRowHeight(){
		boolean fireEvent = true;
		Object value = actionData.get(3);
		if(value != null){
			fireEvent = ((Boolean) value).booleanValue();
		}
		ObjectLogicFactory.getTableLogic().setRowHeight(table,((Integer) actionData.get(0)).intValue(),((Integer) actionData.get(1)).intValue(),fireEvent);
	}

	private void undoSetRowHeight(){
		boolean fireEvent = true;
		Object value = actionData.get(3);
		if(value != null){
			fireEvent = ((Boolean) value).booleanValue();
		}
		// Undo sets the old height unit saved at index 2.
		ObjectLogicFactory.getTableLogic().setRowHeight(table,((Integer) actionData.get(0)).intValue(),((Integer) actionData.get(2)).intValue(),fireEvent);
	}

	private void showColumn(){
		ObjectLogicFactory.getTableLogic().showColumn(table,((Integer) actionData.get(0)).intValue());
  }

	private void undoShowColumn(){
	  // Hides the column again only if it was hidden before showColumn ran.
	  if(((Boolean) actionData.get(1)).booleanValue()){
		  ObjectLogicFactory.getTableLogic().hideColumn(table,((Integer) actionData.get(0)).intValue());
  }
  }

	private void showColumns(){
		ObjectLogicFactory.getTableLogic().showColumns(table,(int[])actionData.get(0));
  }

	private void undoShowColumns(){
		ObjectLogicFactory.getTableLogic().hideColumns(table,(int[])actionData.get(0));
  }

	private void unMerge(){

		// The snapshot is taken at indexes 1 to 3 before any change.
		saveTableState();

		int[] pos = (int[])actionData.get(0);
		JetRptTableCell jrt = ObjectLogicFactory.getTableLogic().getTableCell(table,pos[1],pos[0]);
		Vector children = ((JetRptTableRowObject)jrt.getParent()).getChildren();
		// The row's children are copied before unMerge, so the cells it adds can be told apart
		// afterwards.
		Vector origin = new Vector(children.size());
		origin.addAll(children);
		ObjectLogicFactory.getTableLogic().unMerge(ObjectLogicFactory.getTableLogic().getTableCell(table,jrt.getYIndex(),jrt.getXIndex()));
		Vector unchanged = ObjectLogicFactory.getTableLogic().getTableRow(table,jrt.getYIndex()).getTableCells();
		Vector changed = new Vector(unchanged.size());
		changed.addAll(unchanged);
		// Keeps only the row's cells absent from the copy. The loop runs down to index 0, so
		// afterwards jrt is the row's first cell.
		for(int i=changed.size()-1;i>=0;i--){
			jrt = (JetRptTableCell)changed.get(i);
			if(origin.contains(jrt)){
				changed.remove(jrt);
			}
		}

		// That first cell's style properties, without its key properties, are written onto each
		// new cell as plain values, without a view update.
		Hashtable properties = getCellStyleProperties(jrt);
		for(int i=0;i<changed.size();i++){
			restoreProperties((JetObject)changed.elementAt(i),properties,new Hashtable(),false);
		}

	}

	private void undoUnMerge(){

		restoreTableState((JetRptNewTable) actionData.get(1),(Hashtable) actionData.get(2),(Hashtable) actionData.get(3));
		actionData.remove(3);
		actionData.remove(2);
		actionData.remove(1);

	}

	private void removeInlinePanel(){

		saveTableState();

		// The snapshot is kept even when a single-column table stops the removal.
		int columnNum = ObjectLogicFactory.getTableLogic().getColumnNum(table);
		if (columnNum == 1){
			return;
		}

		// The column at the stored index is cast to a row object and removed as an inline panel.
		JetRptTableRowObject jrtro = (JetRptTableRowObject)table.getColumn(((Integer) actionData.get(0)).intValue());
		ObjectLogicFactory.getTableLogic().removeInlinePanel(jrtro);
	}

	private void undoRemoveInlinePanel(){
		restoreTableState((JetRptNewTable) actionData.get(1),(Hashtable) actionData.get(2),(Hashtable) actionData.get(3));
		actionData.remove(3);
		actionData.remove(2);
		actionData.remove(1);
	}

	private void changeInlinePanelStatus(){

		saveTableState();

		Vector refPos = (Vector) actionData.get(0);
		int[] pos = null;

		for(int i=0;i<refPos.size();i++){

			pos = (int[])refPos.elementAt(i);
			JetRptTableRowObject obj = (JetRptTableRowObject)getObjAtPos(reportRoot,pos);
			// The table logic returns the row after the change. When that row is inline, the
			// single-column cells of its referenced column that lie outside the row are styled.
			JetRptTableRowObject jrtc = ObjectLogicFactory.getTableLogic().changeInlinePanelStatus(table,obj);

			if(jrtc.isInline()){

				int refXIndex = jrtc.getRefXIndex();
				Vector colChildren = ObjectLogicFactory.getTableLogic().getTableCells(table.getTableColumn(refXIndex));
				Vector rowChildren = ObjectLogicFactory.getTableLogic().getTableCells(jrtc);

				for(int a=colChildren.size()-1;a>=0;a--){
					if(rowChildren.contains(colChildren.elementAt(a)) || (((JetRptTableCell)colChildren.elementAt(a)).getColNum() != 1)){
						colChildren.remove(a);
					}
				}

				applyStyle(colChildren);


			}

		}

	}

	private void undoChangeInlinePanelStatus(){

		// After the snapshot is restored, each row at the stored positions runs afterInit. Then
		// the snapshot entries are removed, highest index first.
		restoreTableState((JetRptNewTable) actionData.get(1),(Hashtable) actionData.get(2),(Hashtable) actionData.get(3));

		JetRptTableRowObject tempObj = null;
		Vector refPos = (Vector) actionData.get(0);

		for(int i=0;i<refPos.size();i++){
			tempObj = (JetRptTableRowObject)getObjAtPos(reportRoot,(int[])refPos.elementAt(i));
			tempObj.afterInit();
		}

		actionData.remove(3);
		actionData.remove(2);
		actionData.remove(1);

	}

}
