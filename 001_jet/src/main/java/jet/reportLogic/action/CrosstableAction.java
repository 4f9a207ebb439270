/*
 * Records one crosstab creation or edit so it can be applied, undone and redone. A caller first
 * calls one prepareTo method, which resets the action state, stores the target crosstab and pushes
 * the operation's parameters into the positional args list, along with whatever prior values undo
 * will need. doAtomicAction then runs create or edit, and edit dispatches on editType to a private
 * step that delegates to the crosstab logic obtained from ObjectLogicFactory. Some steps only
 * learn their undo data while making the change; they append it to args, and the matching undo
 * step reads it and removes it so a later redo can append it afresh. The added and undone flags
 * drive isUndoable and isRedoable.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.css.JCSSException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableStructureState;
import jet.reportset.JetRptReport;

/**
 * One object implements Creatable, Editable and UndoRedoable, and its behaviour depends on
 * actionType: 1 for create, 4 for edit, and -1 before any prepare call.
 */
public class CrosstableAction extends AtomicAction implements Creatable, Editable, UndoRedoable {

	/**
	 * Edit codes must be distinct because edit and undo dispatch on them; the sequence has gaps
	 * and is not listed in numeric order.
	 */
	public static final int EDIT_CROSSTAB_INSERT_AGGREGATION = 200;
	
	public static final int EDIT_CROSSTAB_INSERT_COLUMN = 202;
	
	public static final int EDIT_CROSSTAB_INSERT_ROW = 203;
	
	public static final int EDIT_CROSSTAB_MOVE_AGGREGATION = 205;
	
	public static final int EDIT_CROSSTAB_MOVE_COLUMN = 206;
	
	public static final int EDIT_CROSSTAB_MOVE_ROW = 207;
	
	public static final int EDIT_CROSSTAB_PIVOT_HEADER = 208;
	
	public static final int EDIT_CROSSTAB_REMOVE_AGGREGATION = 209;
	
	public static final int EDIT_CROSSTAB_REMOVE_COLUMN = 210;
	
	public static final int EDIT_CROSSTAB_REMOVE_ROW = 211;
	
	public static final int EDIT_CROSSTAB_RESET_AGGREGATION = 212;
	
	public static final int EDIT_CROSSTAB_RESET_COLUMN = 214;
	
	public static final int EDIT_CROSSTAB_RESET_ROW = 215;
	
	public static final int EDIT_CROSSTAB_RESET_SPECIALAGG = 216;
	
	public static final int EDIT_CROSSTAB_ROTATE = 217;
	
	public static final int EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT = 218;
	
	public static final int EDIT_CROSSTAB_SET_AGGFIELD_WIDTH = 219;
	
	public static final int EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT = 220;
	
	public static final int EDIT_CROSSTAB_SET_AGGTITLE_WIDTH = 221;
	
	public static final int EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT = 223;
	
	public static final int EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH = 224;
	
	public static final int EDIT_CROSSTAB_SET_REPEAT_AGGREGATION = 222;
	
	public static final int EDIT_CROSSTAB_SET_VERTICAL_LAYOUT = 225;
	
	public static final int EDIT_CROSSTAB_RESET_HEIGHT = 226;
	
	public static final int EDIT_CROSSTAB_RESET_WIDTH = 227;
	
	public static final int EDIT_CROSSTAB_FORMAT = 228;
	
	public static final int EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL = 229;
	
	public static final int EDIT_CROSSTAB_SUPPRESS_SUBTOTAL = 230;

	/**
	 * Target of every edit, or the crosstab built by create; doAtomicAction, undo and redo all
	 * return it.
	 */
	private JetRptCTCrossTab crossTable; 
	
	/**
	 * Set when an edit has been applied or redone; isUndoable reads it.
	 */
	private boolean added;
	
	/**
	 * Set by undo and cleared by redo; isRedoable reads it.
	 */
	private boolean undone;
	
	/**
	 * One of the EDIT_CROSSTAB_ codes, chosen by the prepare method and read by edit and undo.
	 */
	private int editType;
	
	/**
	 * Positional parameters of the prepared operation. Each prepare method fixes the layout for
	 * its edit type. Forward steps may append undo data after that layout, and their undo steps
	 * remove it again.
	 */
	private List args;
	
	/**
	 * Style inheritance flag read from the crosstab when a format is prepared; it is stamped onto
	 * the pre-format snapshot.
	 */
	private boolean styleInherit;
	
	/**
	 * Root of the crosstab's object tree; restoreProperties uses it to find objects by position.
	 */
	private JetRptObject rootObject;
	
	/**
	 * Pre-format property values grouped per object; collectProperties fills it and
	 * restoreProperties reads it.
	 */
	private Hashtable propertiesByObject;
	
	/**
	 * Clears per-operation state before a new prepare call. It sets the inherited actionType,
	 * replaces args with an empty list and drops both undo/redo flags, so one instance can be
	 * reused for a new operation.
	 */
	private void reset(int actionType) {
		this.actionType = actionType;
		args = new LinkedList();
		undone = false;
		added = false;
	}
	
	/**
	 * Starts with actionType -1, which none of the switches in doAtomicAction, undo or redo match,
	 * so a prepare method must be called before the action does anything.
	 */
	public CrosstableAction() {
		super(-1);
	}
	
	/**
	 * Creation stores only the CrosstableInfo at args index 0; create() reads it when the action
	 * runs.
	 */
	public void prepareToCreate(CrosstableInfo info) {
		// 1: create action
		reset(1);
		args.add(info);
	}
	
	/**
	 * Shared start for every edit: it marks the action as an edit and casts the target, so the
	 * prepare method can then read crossTable to snapshot prior values. A target that is not a
	 * JetRptCTCrossTab fails here with a ClassCastException.
	 */
	private void begin(int editType, Object operatedObject) {
		// 4: edit action
		reset(4);
		
		this.editType = editType;
		crossTable = (JetRptCTCrossTab)operatedObject;
	}
	
	/**
	 * Index 0 is the new format info, and format() later appends the pre-format CrosstableInfo at
	 * index 1. The current styleInherit flag and the root object are captured now, before any
	 * change.
	 */
	public void prepareToFormat(Object operatedObject, Object info) {
		begin(EDIT_CROSSTAB_FORMAT, operatedObject);
		
		args.add(info);
		styleInherit = crossTable.styleInherit.get();
		rootObject = (JetRptObject)JetObject.getRoot(crossTable);
	}
	
	/**
	 * Index 0 holds the new summary field info and index 1 its position; undo needs only the
	 * position.
	 */
	public void prepareToInsertAggregation(Object operatedObject,
		Object newAggFieldInfo, int aggregationNo
	) {
		begin(EDIT_CROSSTAB_INSERT_AGGREGATION, operatedObject);
		args.add((CTSumFldInfo)newAggFieldInfo);
		args.add(new Integer(aggregationNo));
	}
	
	/**
	 * Index 0 holds the header field info, index 1 the column position, and index 2 a
	 * CrosstableInfo snapshot taken before the insert.
	 */
	public void prepareToInsertColumn(Object operatedObject,
		Object newColumnFieldInfo, int columnNo
	) {
		begin(EDIT_CROSSTAB_INSERT_COLUMN, operatedObject);
		args.add((CTHdFldInfo)newColumnFieldInfo);
		args.add(new Integer(columnNo));
		CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(crossTable);
		args.add(crosstableInfo);
	}
	
	/**
	 * Same layout as the column insert: header info, row position, and a CrosstableInfo snapshot
	 * at index 2.
	 */
	public void prepareToInsertRow(Object operatedObject,
		Object newRowFieldInfo, int rowNo
	) {
		begin(EDIT_CROSSTAB_INSERT_ROW, operatedObject);
		args.add((CTHdFldInfo)newRowFieldInfo);
		args.add(new Integer(rowNo));
		CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(crossTable);
		args.add(crosstableInfo);
	}
	
	/**
	 * args holds from and to; undo replays the move with the two swapped.
	 */
	public void prepareToMoveAggregation(Object operatedObject,
		int from, int to
	) {
		begin(EDIT_CROSSTAB_MOVE_AGGREGATION, operatedObject);
		args.add(new Integer(from));
		args.add(new Integer(to));
	}
	
	/**
	 * Index 0 holds from and index 1 holds to; moveColumn appends the records the logic returns at
	 * index 2 for undo.
	 */
	public void prepareToMoveColumn(Object operatedObject,
		int from, int to
	) {
		begin(EDIT_CROSSTAB_MOVE_COLUMN, operatedObject);
		args.add(new Integer(from));
		args.add(new Integer(to));
	}
	
	/**
	 * Same layout as the column move; moveRow appends its records at index 2.
	 */
	public void prepareToMoveRow(Object operatedObject,
		int from, int to
	) {
		begin(EDIT_CROSSTAB_MOVE_ROW, operatedObject);
		args.add(new Integer(from));
		args.add(new Integer(to));
	}	
	
	/**
	 * Index 0 holds the aggregation number; removeAggregation appends the removal records at index
	 * 1.
	 */
	public void prepareToRemoveAggregation(Object operatedObject,
		int aggregationNo
	) {
		begin(EDIT_CROSSTAB_REMOVE_AGGREGATION, operatedObject);
		args.add(new Integer(aggregationNo));
	}
	
	/**
	 * Index 0 holds the column number; removeColumn appends the removal records at index 1.
	 */
	public void prepareToRemoveColumn(Object operatedObject,
		int columnNo
	) {
		begin(EDIT_CROSSTAB_REMOVE_COLUMN, operatedObject);
		args.add(new Integer(columnNo));
	}
	
	/**
	 * Index 0 holds the row number; removeRow appends the removal records at index 1.
	 */
	public void prepareToRemoveRow(Object operatedObject,
		int rowNo
	) {
		begin(EDIT_CROSSTAB_REMOVE_ROW, operatedObject);
		args.add(new Integer(rowNo));
	}
	
	/**
	 * Index 0 holds the replacement summary info and index 1 the aggregation number;
	 * resetAggregation appends the entry it replaces at index 2.
	 */
	public void prepareToResetAggregation(Object operatedObject,
		Object newAggFieldInfo, int aggregationNo
	) {
		begin(EDIT_CROSSTAB_RESET_AGGREGATION, operatedObject);
		args.add((CTSumFldInfo)newAggFieldInfo);
		args.add(new Integer(aggregationNo));
	}
	
	/**
	 * Index 0 holds the new header info and index 1 the column number; doResetAggregation appends
	 * four more entries at indices 2 to 5 for undo.
	 */
	public void prepareToResetColumn(Object operatedObject,
		Object newColumnFieldInfo, int columnNo
	) {
		begin(EDIT_CROSSTAB_RESET_COLUMN, operatedObject);
		args.add((CTHdFldInfo)newColumnFieldInfo);
		args.add(new Integer(columnNo));
	}
	
	public void prepareToResetRow(Object operatedObject,
		Object newRowFieldInfo, int rowNo
	) {
		begin(EDIT_CROSSTAB_RESET_ROW, operatedObject);
		args.add((CTHdFldInfo)newRowFieldInfo);
		args.add(new Integer(rowNo));
	}
	
	/**
	 * Index 0 holds the new special field info and index 1 its number; resetSpecialAggregation
	 * appends the replaced entry at index 2.
	 */
	public void prepareToResetSpecialAggregation(Object operatedObject,
		Object newSpecialFieldInfo, int aggregationNo
	) {
		begin(EDIT_CROSSTAB_RESET_SPECIALAGG, operatedObject);
		args.add((CTSpecialFldInfo)newSpecialFieldInfo);
		args.add(new Integer(aggregationNo));
	}
	
	/**
	 * Index 0 holds the requested height. Index 1 holds the crosstab's height read now, before the
	 * change, which undoResetHeight restores.
	 */
	public void prepareToResetCTHeight(Object operatedObject, int height) {
		begin(EDIT_CROSSTAB_RESET_HEIGHT, operatedObject);
		args.add(new Integer(height));		
		args.add(new Integer(ObjectLogicFactory.getCrosstabLogic().getCrosstabHeight(crossTable)));
	}
	
	/**
	 * Index 0 holds the requested width and index 1 the width read before the change, for
	 * undoResetWidth.
	 */
	public void prepareToResetCTWidth(Object operatedObject, int width) {
		begin(EDIT_CROSSTAB_RESET_WIDTH, operatedObject);
		args.add(new Integer(width));	
		args.add(new Integer(ObjectLogicFactory.getCrosstabLogic().getCrosstabWidth(crossTable)));
	}
	
	/**
	 * Index 0 holds a geometry snapshot of the crosstab taken before rotation; rotate() appends
	 * the logic's records at index 1.
	 */
	public void prepareToRotate(Object operatedObject) {
		begin(EDIT_CROSSTAB_ROTATE, operatedObject);
		args.add(new CrosstableGeometryState(((JetRptCTCrossTab)operatedObject)));
	}
	
	/**
	 * args holds row at 0, column at 1 and the new height at 2. Index 3 holds the current height
	 * of that aggregate cell, read from a fresh geometry snapshot, and undo reapplies it. For
	 * example, setting cell (1, 2) from 20 to 35 stores [1, 2, 35, 20].
	 */
	public void prepareToSetAggFieldHeight(Object operatedObject,
		int row, int column, int height
	) {
		begin(EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT, operatedObject);
		args.add(new Integer(row));
		args.add(new Integer(column));
		args.add(new Integer(height));
		
		args.add(new Integer(
			new CrosstableGeometryState(crossTable).getAggFieldHeight(row, column)
		));
	}
	
	/**
	 * Same layout as the height case: row, column, new width, and the old width at index 3.
	 */
	public void prepareToSetAggFieldWidth(Object operatedObject,
		int row, int column, int width
	) {
		begin(EDIT_CROSSTAB_SET_AGGFIELD_WIDTH, operatedObject);
		args.add(new Integer(row));
		args.add(new Integer(column));
		args.add(new Integer(width));
		
		args.add(new Integer(
			new CrosstableGeometryState(crossTable).getAggFieldWidth(row, column)
		));
	}
	
	/**
	 * Row at 0 and new height at 1; index 2 holds that row's current horizontal aggregate title
	 * height, which undo restores.
	 */
	public void prepareToSetAggTitleHeight(Object operatedObject,
		int row, int height
	) {
		begin(EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT, operatedObject);
		args.add(new Integer(row));
		args.add(new Integer(height));
		
		args.add(new Integer(
			new CrosstableGeometryState(crossTable).getHorizontalAggTitleHeight(row)
		));
	}
	
	/**
	 * Column at 0 and new width at 1; index 2 holds the current vertical aggregate title width of
	 * that column.
	 */
	public void prepareToSetAggTitleWidth(Object operatedObject,
		int column, int width
	) {
		begin(EDIT_CROSSTAB_SET_AGGTITLE_WIDTH, operatedObject);
		args.add(new Integer(column));
		args.add(new Integer(width));
		
		args.add(new Integer(
			new CrosstableGeometryState(crossTable).getVerticalAggTitleWidth(column)
		));
	}
	
	/**
	 * Column at 0 and new height at 1; index 2 holds the current height of that column's DB header
	 * field.
	 */
	public void prepareToSetClmHeaderDBFieldHeight(Object operatedObject,
		int column, int height
	) {
		begin(EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT, operatedObject);
		args.add(new Integer(column));
		args.add(new Integer(height));
		
		args.add(new Integer(
			new CrosstableGeometryState(crossTable).getColCTDBFieldHeight(column)
		));
	}
	
	/**
	 * Row at 0 and new width at 1; index 2 holds the current width of that row's DB header field.
	 */
	public void prepareToSetRowHeaderDBFieldWidth(Object operatedObject,
		int row, int width
	) {
		begin(EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH, operatedObject);
		args.add(new Integer(row));
		args.add(new Integer(width));
		
		args.add(new Integer(
			new CrosstableGeometryState(crossTable).getRowCTDBFieldWidth(row)
		));
	}
	
	/**
	 * The new flag is at index 0 and the current repeatAgg value at index 1, for undo.
	 */
	public void prepareToSetRepeatAgg(Object operatedObject, boolean b) {
		begin(EDIT_CROSSTAB_SET_REPEAT_AGGREGATION, operatedObject);
		args.add(new Boolean(b));
		args.add(new Boolean(crossTable.repeatAgg.get()));
	}
	
	/**
	 * The new flag is at index 0 and the current verticalLayout value at index 1, for undo.
	 */
	public void prepareToSetVerticalLayout(Object operatedObject, boolean b) {
		begin(EDIT_CROSSTAB_SET_VERTICAL_LAYOUT, operatedObject);
		args.add(new Boolean(b));
		args.add(new Boolean(crossTable.verticalLayout.get()));
	}
	
	/**
	 * Index 0 picks the row or column ground total and index 1 holds the requested suppress flag.
	 * Index 2 holds the current setting for that side, read before the change.
	 */
	public void prepareToSuppressGroudTotal(Object operatedObject,
		boolean suppressRowGroundTotal, boolean suppress
	) {
		begin(EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL, operatedObject);
		args.add(new Boolean(suppressRowGroundTotal));
		args.add(new Boolean(suppress));
		args.add(new Boolean(ObjectLogicFactory.getCrosstabLogic().isSuppressGroundTotal(crossTable, suppressRowGroundTotal)));
	}
	
	/**
	 * Unlike the ground total, undo here needs one flag per header text field. The current
	 * suppressAggreate value of each is therefore stored at index 2, in a map keyed by the child
	 * object.
	 */
	public void prepareToSuppressSubTotal(Object operatedObject,
		boolean suppressRowSubTotal, boolean suppress
	) {
		begin(EDIT_CROSSTAB_SUPPRESS_SUBTOTAL, operatedObject);
		args.add(new Boolean(suppressRowSubTotal));
		args.add(new Boolean(suppress));
		
		Vector subAreas = crossTable.getChildren();
		Hashtable rowOrCols2SuppressSubTotal = new Hashtable();
		for (int i = 0; i < subAreas.size(); i++) {
			JetRptObject subArea = (JetRptObject)subAreas.get(i);
			// Compares exact class names, so only children whose runtime class is
			// JetRptCTHdTextField itself are recorded; subclasses are skipped.
			if (subArea.getClass().getName().equals(JetRptCTHdTextField.class.getName())) {			
				rowOrCols2SuppressSubTotal.put(subArea, new Boolean(((JetRptCTHdTextField)subArea).suppressAggreate.booleanValue()));
			}
		}
		
		args.add(rowOrCols2SuppressSubTotal);
	}
	
	/**
	 * The named field must resolve, from the crosstab's root, to a JetRptCTHdDBField, or the cast
	 * fails. Index 0 holds its current isXheader flag, index 1 its depth and index 2 the target
	 * position; pivotHeader appends the logic's records at index 3.
	 */
	public void prepareToPivotHeader(Object operatedObject,
		String fieldName, int position
	) {
		begin(EDIT_CROSSTAB_PIVOT_HEADER, operatedObject);

		JetRptCTHdDBField fieldDBHD = (JetRptCTHdDBField)JetObject.getRoot(crossTable).nameToObject(fieldName);
		args.add(new Boolean(fieldDBHD.isXheader.get()));
		args.add(new Integer(fieldDBHD.depth.get()));
		
		args.add(new Integer(position));	
	}
	
	/**
	 * Runs the prepared operation and returns the crosstab, which for a create is the one just
	 * built. Only an edit sets added, so a create action reports isUndoable as false. With an
	 * actionType of -1 it does nothing and returns the current crossTable.
	 */
	@Override
	protected Object doAtomicAction() {
		switch (actionType) {
			case 1: // create
				create();
				break;
			case 4: // edit
				edit();
				added = true;
		}
		return crossTable;
	}
	
	protected void export() {
	}
	
	/**
	 * Builds the crosstab from the info stored by prepareToCreate and keeps it in crossTable,
	 * which getCreation and doAtomicAction return.
	 */
	@Override
	public void create() {
		CrosstableInfo info = (CrosstableInfo)args.get(0);
		
		crossTable = ObjectLogicFactory.getCrosstabLogic().createCrossTable(info);
	}
	
	@Override
	public Object getCreation() {
		return crossTable;
	}
	
	/**
	 * Dispatches on the editType set in begin; an unknown code matches no case and changes
	 * nothing. redo also calls this method, so every step must be replayable from args as its undo
	 * step left them.
	 */
	@Override
	public void edit() {
		switch (editType) {
			case EDIT_CROSSTAB_FORMAT:
				format();
				break;
			case EDIT_CROSSTAB_INSERT_COLUMN:
				insertColumn();
				break;
			case EDIT_CROSSTAB_INSERT_ROW:
				insertRow();
				break;
			case EDIT_CROSSTAB_INSERT_AGGREGATION:
				insertAggregation();
				break;
			case EDIT_CROSSTAB_MOVE_AGGREGATION:
				moveAggregation();
				break;
			case EDIT_CROSSTAB_MOVE_COLUMN:
				moveColumn();
				break;
			case EDIT_CROSSTAB_MOVE_ROW:
				moveRow();
				break;
			case EDIT_CROSSTAB_PIVOT_HEADER:
				pivotHeader();
				break;
			case EDIT_CROSSTAB_REMOVE_AGGREGATION:
				removeAggregation();
				break;
			case EDIT_CROSSTAB_REMOVE_COLUMN:
				removeColumn();
				break;
			case EDIT_CROSSTAB_REMOVE_ROW:
				removeRow();
				break;
			case EDIT_CROSSTAB_RESET_AGGREGATION:
				resetAggregation();
				break;
			case EDIT_CROSSTAB_RESET_COLUMN:
				resetColumn();
				break;
			case EDIT_CROSSTAB_RESET_ROW:
				resetRow();
				break;
			case EDIT_CROSSTAB_RESET_SPECIALAGG:
				resetSpecialAggregation();
				break;
			case EDIT_CROSSTAB_RESET_HEIGHT:
				resetHeight();
				break;
			case EDIT_CROSSTAB_RESET_WIDTH:
				resetWidth();
				break;
			case EDIT_CROSSTAB_ROTATE:
				rotate();
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT:
				setAggFieldHeight();
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH:
				setAggFieldWidth();
				break;
			case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT:
				setAggTitleHeight();
				break;
			case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH:
				setAggTitleWidth();
				break;
			case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT:
				setClmHeaderDBFieldHeight();
				break;
			case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH:
				setRowHeaderDBFieldWidth();
				break;
			case EDIT_CROSSTAB_SET_REPEAT_AGGREGATION:
				setRepeatAgg();
				break;
			case EDIT_CROSSTAB_SET_VERTICAL_LAYOUT:
				setVerticalLayout();
				break;
			case EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL:
				suppressGroundTotal();
				break;
			case EDIT_CROSSTAB_SUPPRESS_SUBTOTAL:
				suppressSubTotal();
				break;
		}
	}
	
	/**
	 * Reverts an edit by dispatching to the matching undo step; for a create it changes nothing.
	 * The flags are updated in either case, so the action becomes redoable and no longer undoable.
	 */
	@Override
	public Object undo() {
		switch (actionType) {
			case 4: // edit
				switch (editType) {
					case EDIT_CROSSTAB_FORMAT:
						undoFormat();
						break;
					case EDIT_CROSSTAB_INSERT_COLUMN:
						undoInsertColumn();
						break;
					case EDIT_CROSSTAB_INSERT_ROW:
						undoInsertRow();
						break;
					case EDIT_CROSSTAB_INSERT_AGGREGATION:
						undoInsertAggregation();
						break;
					case EDIT_CROSSTAB_MOVE_AGGREGATION:
						undoMoveAggregation();
						break;
					case EDIT_CROSSTAB_MOVE_COLUMN:
						undoMoveColumn();
						break;
					case EDIT_CROSSTAB_MOVE_ROW:
						undoMoveRow();
						break;
					case EDIT_CROSSTAB_PIVOT_HEADER:
						undoPivotHeader();
						break;
					case EDIT_CROSSTAB_REMOVE_AGGREGATION:
						undoRemoveAggregation();
						break;
					case EDIT_CROSSTAB_REMOVE_COLUMN:
						undoRemoveColumn();
						break;
					case EDIT_CROSSTAB_REMOVE_ROW:
						undoRemoveRow();
						break;
					case EDIT_CROSSTAB_RESET_AGGREGATION:
						undoResetAggregation();
						break;
					case EDIT_CROSSTAB_RESET_COLUMN:
						undoResetColumn();
						break;
					case EDIT_CROSSTAB_RESET_ROW:
						undoResetRow();
						break;
					case EDIT_CROSSTAB_RESET_SPECIALAGG:
						undoResetSpecialAggregation();
						break;
					case EDIT_CROSSTAB_RESET_HEIGHT:
						undoResetHeight();
						break;
					case EDIT_CROSSTAB_RESET_WIDTH:
						undoResetWidth();
						break;
					case EDIT_CROSSTAB_ROTATE:
						undoRotate();
						break;
					case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT:
						undoSetAggFieldHeight();
						break;
					case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH:
						undoSetAggFieldWidth();
						break;
					case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT:
						undoSetAggTitleHeight();
						break;
					case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH:
						undoSetAggTitleWidth();
						break;
					case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT:
						undoSetClmHeaderDBFieldHeight();
						break;
					case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH:
						undoSetRowHeaderDBFieldWidth();
						break;
					case EDIT_CROSSTAB_SET_REPEAT_AGGREGATION:
						undoSetRepeatAgg();
						break;
					case EDIT_CROSSTAB_SET_VERTICAL_LAYOUT:
						undoSetVerticalLayout();
						break;
					case EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL:
						undoSuppressGroundTotal();
						break;
					case EDIT_CROSSTAB_SUPPRESS_SUBTOTAL:
						undoSuppressSubTotal();
						break;
				}
				break;
		}		
		added = false;
		undone = true;
		return crossTable;
	}
	
	/**
	 * Replays an edit by running edit() again. This depends on each undo step having removed
	 * whatever its forward step appended, which returns args to its prepared layout. A create is
	 * not rebuilt; only its flags change.
	 */
	@Override
	public Object redo() {
		switch (actionType) {
			case 4: // edit
				edit();
				break;
		}
		added = true;
		undone = false;
		return crossTable;
	}
	
	/**
	 * Returns null: this action supplies no converse action.
	 */
	@Override
	public AtomicAction getConverse() {
		return null;
	}
	
	/**
	 * True only after an edit has been applied or redone, and false again after undo.
	 */
	@Override
	public boolean isUndoable() {
		return added;
	}
	
	/**
	 * True only between an undo and the next redo.
	 */
	@Override
	public boolean isRedoable() {
		return undone;
	}
	
	//内部のアルゴリズム
	private void format() {
		// The pre-format state is snapshotted first, using the styleInherit flag captured at
		// prepare time, and appended at index 1 so undoFormat can reapply it. It must come before
		// formatCrosstab, or it would record the new format.
		CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(crossTable);
		crosstableInfo.setStyleInherit(styleInherit);
		args.add(crosstableInfo);
		
		CrosstableInfo info = (CrosstableInfo)args.get(0);
		ObjectLogicFactory.getCrosstabLogic().formatCrosstab(crossTable, info);
		Hashtable properties = new Hashtable(0);
		// Style properties for the new style are looked up after formatting. On a CSS error the
		// exception is logged and the table stays empty, so only the crosstab format itself is
		// applied.
		try {
			properties = getStyleProps(JetRptReport.getReport(crossTable),
				crossTable, info.getStyle(), info.isStyleInherit(), false);
		} catch (JCSSException e) {JRLog.trace(6, e);}
		// Values are recorded per object before setProperties overwrites them, so
		// restoreProperties can use them during undo.
		collectProperties(properties);
		ObjectLogicFactory.getViewLogic().setProperties(
			crossTable, properties, true
		);
	}
	
	/**
	 * Groups property values by owning object into propertiesByObject, replacing any earlier
	 * grouping. Each value is stored in its toUnitString form, and the map key for a new object is
	 * the position returned by checkPos.
	 */
	private void collectProperties(Hashtable props) {
		Enumeration names = props.keys();
		propertiesByObject = new Hashtable(0);
		while (names.hasMoreElements()) {
			JetProperty property = (JetProperty)names.nextElement();
			JetObject obj = property.getParent();
			Hashtable propsByObj =
				(Hashtable)propertiesByObject.get(obj);
			if (propsByObj == null) {
				propsByObj = new Hashtable(0);
				propertiesByObject.put(
					checkPos(((JetRptObject)obj)), propsByObj
					);
				propsByObj.put(property, property.toUnitString());
			} else {
				propsByObj.put(property, property.toUnitString());
			}
		}
	}
	
	/**
	 * Walks each recorded position, resolves it from rootObject through getObjAtPos, and passes
	 * the recorded property table to setProperties on the crosstab. A null rootObject skips the
	 * lookup but the table is still applied.
	 */
	private void restoreProperties() {
		Enumeration positions = propertiesByObject.keys();
		while (positions.hasMoreElements()) {
			int[] pos = (int[])positions.nextElement();
			Hashtable props =
				(Hashtable)propertiesByObject.get(pos);
			JetRptObject obj = rootObject;
			if (obj != null) {
				obj = getObjAtPos(obj, pos);
				Enumeration names = props.keys();
				while (names.hasMoreElements()) {
					obj.nameToProperty(((JetProperty)names.nextElement()).getName());
				}
			}
			ObjectLogicFactory.getViewLogic().setProperties(
				crossTable, props, true
			);

		}
	}
	
	/**
	 * Restores the per-object property values first, then reapplies the snapshot at index 1 and
	 * removes it. This leaves args at its prepared size, so format() on redo can append a fresh
	 * snapshot.
	 */
	private void undoFormat() {
		restoreProperties();
		
		ObjectLogicFactory.getCrosstabLogic().formatCrosstab(crossTable,
			(CrosstableInfo)args.get(1));
			args.remove(1);
	}
	
	private void insertAggregation() {
		ObjectLogicFactory.getCrosstabLogic().insertAggregation2(crossTable,
			(CTSumFldInfo)args.get(0),
			(Integer)args.get(1));
	}
	
	/**
	 * Only the insertion position is needed to take the aggregation back out.
	 */
	private void undoInsertAggregation() {
		ObjectLogicFactory.getCrosstabLogic().undoInsertAggregation2(crossTable,
			(Integer)args.get(1));
	}
	
	private void insertColumn() {
		ObjectLogicFactory.getCrosstabLogic().insertColumn2(crossTable,
		 	(CTHdFldInfo)args.get(0),
		 	(Integer)args.get(1));
	}
			
	/**
	 * Removes the inserted column using only the position at index 1.
	 */
	private void undoInsertColumn() {
		ObjectLogicFactory.getCrosstabLogic().undoInsertColumn2(crossTable,
		 	(Integer)args.get(1));
	}
	
	private void insertRow() {
		ObjectLogicFactory.getCrosstabLogic().insertRow2(crossTable,
		 	(CTHdFldInfo)args.get(0),
		 	(Integer)args.get(1));
	}
	
	/**
	 * Removes the inserted row using only the position at index 1.
	 */
	private void undoInsertRow() {
		ObjectLogicFactory.getCrosstabLogic().undoInsertRow2(crossTable,
		 	(Integer)args.get(1));
	}
	
	private void moveAggregation() {
		ObjectLogicFactory.getCrosstabLogic().moveAggregation(crossTable,
			(Integer)args.get(0),
			(Integer)args.get(1));
	}
	
	/**
	 * Moving from to back to from reverses the move: a move from 0 to 2 is undone by moving 2 to
	 * 0.
	 */
	private void undoMoveAggregation() {
		ObjectLogicFactory.getCrosstabLogic().moveAggregation(crossTable,
			(Integer)args.get(1),
			(Integer)args.get(0));
	}
	
	/**
	 * The records returned by the logic describe the move and are the only input undoMoveColumn
	 * uses.
	 */
	private void moveColumn() {
		Vector records = 
			ObjectLogicFactory.getCrosstabLogic().moveColumn2(crossTable,
			(Integer)args.get(0),
			(Integer)args.get(1));
		args.add(records);
	}
	
	private void undoMoveColumn() {
		Vector records = (Vector)args.get(2);
		
		ObjectLogicFactory.getCrosstabLogic().undoMoveColumn2(crossTable,
			records);
			
		// Removed so that a redo appends fresh records at index 2 rather than a second entry at
		// index 3.
		args.remove(2);
	}
	
	/**
	 * As with columns, the returned records go to index 2 for undoMoveRow.
	 */
	private void moveRow() {
		Vector records =
			ObjectLogicFactory.getCrosstabLogic().moveRow2(crossTable,
			(Integer)args.get(0),
			(Integer)args.get(1));
		
		args.add(records);
	}
	
	private void undoMoveRow() {
		Vector records = (Vector)args.get(2);
		
		ObjectLogicFactory.getCrosstabLogic().undoMoveRow2(crossTable,
			records);
		
		args.remove(2);
	}
	
	/**
	 * Passes the isXheader flag, depth and target position from prepareToPivotHeader in that
	 * order, and stores the resulting records at index 3.
	 */
	private void pivotHeader() {
		Boolean row = (Boolean)args.get(0);
		
		Vector records =
			ObjectLogicFactory.getCrosstabLogic().pivotHeader2(crossTable,
			row,
			(Integer)args.get(1),
			(Integer)args.get(2));
			
		args.add(records);

	}
	
	private void undoPivotHeader() {
		// Undo consumes the records at index 3 and then drops them.
		Vector records = (Vector)args.get(3);
		
		ObjectLogicFactory.getCrosstabLogic().undoPivotHeader2(crossTable,
			records);
		
		args.remove(3);
	}
	
	
	/**
	 * The records returned for the removed aggregation stay at index 1 until undo consumes them.
	 */
	private void removeAggregation() {
		int aggregationNo = ((Integer)args.get(0)).intValue();
		
		Vector records =
			ObjectLogicFactory.getCrosstabLogic().removeAggregation2(crossTable,
			aggregationNo);
		
		args.add(records);
	}
	
	private void undoRemoveAggregation() {
		Vector records = (Vector)args.get(1);
		
		ObjectLogicFactory.getCrosstabLogic().undoRemoveAggregation2(crossTable,
			records);
		
		args.remove(1);
	}
	
	private void removeColumn() {
		int columnNo = ((Integer)args.get(0)).intValue();
		
		Vector records =
			ObjectLogicFactory.getCrosstabLogic().removeColumn2(
			crossTable,
			columnNo);
		
		args.add(records);
	}
	
	/**
	 * Undo needs both the original column number and the removal records to put the column back in
	 * place.
	 */
	private void undoRemoveColumn() {
		int columnNo = ((Integer)args.get(0)).intValue();
		Vector records = (Vector)args.get(1);
		
		ObjectLogicFactory.getCrosstabLogic().undoRemoveColumn2(
			crossTable,
			columnNo,
			records);
		
		args.remove(1);
	}
	
	private void removeRow() {
		int rowNo = ((Integer)args.get(0)).intValue();
		
		Vector records =
			ObjectLogicFactory.getCrosstabLogic().removeRow2(
			crossTable,
			rowNo);
		
		args.add(records);
	}
	
	private void undoRemoveRow() {
		// As with columns, both the row number and the records are passed back to the logic.
		int rowNo = ((Integer)args.get(0)).intValue();
		Vector records = (Vector)args.get(1);
		
		ObjectLogicFactory.getCrosstabLogic().undoRemoveRow2(
			crossTable,
			rowNo,
			records);
		
		args.remove(1);
	}
	
	private void resetAggregation() {		
		int aggregationNo = ((Integer)args.get(1)).intValue();
		
		// Before the reset, the aggregation entry at that number is appended at index 2;
		// undoResetAggregation reapplies it and then removes it.
		args.add(new CrosstableStructureState(crossTable).vecSum.get(aggregationNo));
		
		ObjectLogicFactory.getCrosstabLogic().resetAggregation(crossTable,
			(CTSumFldInfo)args.get(0),
			aggregationNo);
	}
	
	/**
	 * Reapplies the saved entry through the same reset call and then drops it, so each redo
	 * snapshots the entry current at that moment.
	 */
	private void undoResetAggregation() {
		ObjectLogicFactory.getCrosstabLogic().resetAggregation(crossTable, 
			(CTSumFldInfo)args.get(2),
			((Integer)args.get(1)).intValue());		
			
		args.remove(2);
	}
	
	/**
	 * Column and row resets share one routine; the only difference is which header list supplies
	 * the old info.
	 */
	private void resetColumn() {
		doResetAggregation(true);
	}
	
	/**
	 * Undo for columns and rows goes through the same drill-undo routine.
	 */
	private void undoResetColumn() {
		doResetSpecialAggregation(true);
	}
	
	private void resetRow() {
		doResetAggregation(false);
	}
	
	private void undoResetRow() {
		doResetSpecialAggregation(false);
	}
	
	/**
	 * Appends undo data in a fixed order: old column name at 2, old format string at 3, the number
	 * again at 4 and the doDrill2 result at 5. The old header info is read before doDrill2 runs,
	 * so it reflects the header as it stood before the reset.
	 */
	private void doResetAggregation(boolean isColumn) {
		int number = ((Integer)args.get(1)).intValue();
		CTHdFldInfo hdFldInfo = (CTHdFldInfo)args.get(0);
		
		CTHdFldInfo oldHdFldInfo;
		if (isColumn) {
			oldHdFldInfo = CrosstableInfo.getCrosstableInfo(crossTable).getColumnFldInfo(number).duplicate();
		} else {
			oldHdFldInfo = CrosstableInfo.getCrosstableInfo(crossTable).getRowFldInfo(number).duplicate();
		}
		
		args.add(oldHdFldInfo.get_blColumnName());
		// The existing header's Format property is cast to JetStringList; its string value is what
		// undo restores.
		JetStringList format = (JetStringList)oldHdFldInfo.getProperty("Format");
		args.add(format.get());
		
		args.add(new Integer(number));
		
		// A new header info holds Format as a plain string, one taken from a header field as a
		// string list.
		Object prevFormat = hdFldInfo.getProperty("Format");
		String prevFormatString = prevFormat instanceof JetStringList ? ((JetStringList)prevFormat).get() : (String)prevFormat;
		// prevFormulaText and prevFormatString come from the header info at index 0, and they are
		// what doDrill2 applies at the given number.
		String prevFormulaText = hdFldInfo.get_blColumnName();
		Vector previousDoDrill = ObjectLogicFactory.getCrosstabLogic().doDrill2(crossTable, isColumn, prevFormulaText, prevFormatString, number);
		args.add(previousDoDrill);
	}
	
	/**
	 * Reapplies the special field saved at index 2 and removes it.
	 */
	private void undoResetSpecialAggregation() {
		ObjectLogicFactory.getCrosstabLogic().resetSpecialAggregation(crossTable,
			(CTSpecialFldInfo)args.get(2),
			((Integer)args.get(1)).intValue());
		args.remove(2);
	}
	
	/**
	 * Hands the saved old name, format and number, together with the doDrill2 records, to
	 * undoDrill2.
	 */
	private void doResetSpecialAggregation(boolean isColumn) {
		
		String percentBlField = (String)args.get(2);
		String blFormat = (String)args.get(3);
		int number = ((Integer)args.get(4)).intValue();
		Vector previousDoDrill = (Vector)args.get(5);
		
		ObjectLogicFactory.getCrosstabLogic().undoDrill2(crossTable, isColumn, percentBlField, blFormat, number, previousDoDrill);
		// Removes from the highest index down, because each remove shifts later entries left.
		// Removing index 2 first would move the records from index 5 to index 4, and the next
		// removal would hit the wrong entry. Afterwards args is back to [info, number].
		args.remove(5);
		args.remove(4);
		args.remove(3);
		args.remove(2);
	}
	
	private void resetSpecialAggregation() {
		int number = ((Integer)args.get(1)).intValue();
		// The entry at that number, taken from a structure snapshot, is cast to CTSpecialFldInfo,
		// so that position must hold a special field. It is appended at index 2 for undo before
		// the reset runs.
		args.add((CTSpecialFldInfo)new CrosstableStructureState(crossTable).vecSum.get(number));
		ObjectLogicFactory.getCrosstabLogic().resetSpecialAggregation(crossTable,
			(CTSpecialFldInfo)args.get(0),
			((Integer)args.get(1)).intValue());
	}
	
	/**
	 * Restores the height read at prepare time from index 1.
	 */
	private void undoResetHeight() {
		ObjectLogicFactory.getCrosstabLogic().setCrosstabHeight(
			crossTable, ((Integer)args.get(1)).intValue());
	}
	
	private void resetHeight() {
		ObjectLogicFactory.getCrosstabLogic().setCrosstabHeight(
			crossTable, ((Integer)args.get(0)).intValue());
	}

	/**
	 * Restores the width read at prepare time from index 1.
	 */
	private void undoResetWidth() {
		ObjectLogicFactory.getCrosstabLogic().setCrosstabWidth(
			crossTable, ((Integer)args.get(1)).intValue());
	}
	
	private void resetWidth() {
		ObjectLogicFactory.getCrosstabLogic().setCrosstabWidth(
			crossTable, ((Integer)args.get(0)).intValue());
	}
	
	private void rotate() {
		Vector records = ObjectLogicFactory.getCrosstabLogic().rotateCrosstab2(crossTable);
		
		// Appends the rotation records at index 1, after the geometry snapshot at index 0.
		args.add(records);
	}
	
	private void undoRotate() {
		// Reverses the rotation from the records and removes them so a redo can append a new set.
		Vector records = (Vector)args.get(1);
		
		ObjectLogicFactory.getCrosstabLogic().undoRotateCrosstab2(crossTable, records);
		
		args.remove(1);
	}
	
	private void setAggFieldHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggField(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(1)).intValue(),
			((Integer)args.get(2)).intValue()
		);
	}
	
	private void undoSetAggFieldHeight() {
		// Index 3 holds the height read before the first change and never changes, so repeated
		// undo/redo cycles return to that same value.
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggField(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(1)).intValue(),
			((Integer)args.get(3)).intValue()
		);
	}
	
	private void setAggFieldWidth() {
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggField(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(1)).intValue(),
			((Integer)args.get(2)).intValue()
		);
	}
	
	private void undoSetAggFieldWidth() {
		// Restores the width saved at index 3, read when the action was prepared.
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggField(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(1)).intValue(),
			((Integer)args.get(3)).intValue()
		);
	}
	
	private void setAggTitleHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggTitle(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(1)).intValue()
		);
	}
	
	private void undoSetAggTitleHeight() {
		// Restores the title height saved at index 2.
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggTitle(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(2)).intValue()
		);
	}
	
	private void setAggTitleWidth() {
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggTitle(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(1)).intValue()
		);
	}
	
	private void undoSetAggTitleWidth() {
		// Restores the title width saved at index 2.
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggTitle(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(2)).intValue()
		);
	}
	
	private void setClmHeaderDBFieldHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfColumnDBHDField(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(1)).intValue()
		);
	}
	
	private void undoSetClmHeaderDBFieldHeight() {
		// Restores the header field height saved at index 2.
		ObjectLogicFactory.getCrosstabLogic().setHeightOfColumnDBHDField(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(2)).intValue()
		);
	}
	
	private void setRowHeaderDBFieldWidth() {
		ObjectLogicFactory.getCrosstabLogic().setWidthOfRowDBHDField(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(1)).intValue()
		);
	}
	
	private void undoSetRowHeaderDBFieldWidth() {
		// Restores the header field width saved at index 2.
		ObjectLogicFactory.getCrosstabLogic().setWidthOfRowDBHDField(
			crossTable,
			((Integer)args.get(0)).intValue(),
			((Integer)args.get(2)).intValue()
		);
	}
	
	private void setRepeatAgg() {
		ObjectLogicFactory.getCrosstabLogic().setRepeatAggregation(
			crossTable,
			((Boolean)args.get(0)).booleanValue()
		);	
	}
	
	private void undoSetRepeatAgg() {
		// Index 1 holds the repeatAgg value read in the prepare call.
		ObjectLogicFactory.getCrosstabLogic().setRepeatAggregation(
			crossTable,
			((Boolean)args.get(1)).booleanValue()
		);
	}
	
	private void setVerticalLayout() {
		ObjectLogicFactory.getCrosstabLogic().setVerticalLayout(
			crossTable,
			((Boolean)args.get(0)).booleanValue()
		);	
	}
	
	private void undoSetVerticalLayout() {
		// Index 1 holds the verticalLayout value read in the prepare call.
		ObjectLogicFactory.getCrosstabLogic().setVerticalLayout(
			crossTable,
			((Boolean)args.get(1)).booleanValue()
		);
	}
	
	private void suppressGroundTotal() {
		ObjectLogicFactory.getCrosstabLogic().setSuppressGroundTotal(crossTable,
			((Boolean)args.get(0)).booleanValue(),
			((Boolean)args.get(1)).booleanValue());
	}
	
	private void undoSuppressGroundTotal() {
		// Passes the same row/column selector as the forward step, with the setting saved at index
		// 2.
		ObjectLogicFactory.getCrosstabLogic().setSuppressGroundTotal(crossTable,
			((Boolean)args.get(0)).booleanValue(),
			((Boolean)args.get(2)).booleanValue());
	}
	
	private void suppressSubTotal() {
		// Applies one suppress value to all subtotals on the chosen side; undo restores each field
		// individually.
		ObjectLogicFactory.getCrosstabLogic().setSuppressAllSubTotal(crossTable,
			((Boolean)args.get(0)).booleanValue(),
			((Boolean)args.get(1)).booleanValue());
	}
	
	private void undoSuppressSubTotal() {
		// Resets each header text field found in the saved map to its recorded flag. Children not
		// in the map, such as ones added since, keep their current value.
		Vector subAreas = crossTable.getChildren();
		Hashtable rowOrCols2SuppressSubTotal = (Hashtable)args.get(2);
		for (int i = 0; i < subAreas.size(); i++) {
			JetRptObject subArea = (JetRptObject)subAreas.get(i);
			if (rowOrCols2SuppressSubTotal.containsKey(subArea)) {
				((JetRptCTHdTextField)subArea).suppressAggreate.set(((Boolean)rowOrCols2SuppressSubTotal.get(subArea)).booleanValue());
			}
		}
	}
}
