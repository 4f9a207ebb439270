/*
 * Records one change to a report tabular, or the creation of a new one, so that it can be applied,
 * undone and redone. A caller first calls one prepareTo method, which stores the target, an edit
 * code and the edit's arguments in params. doAtomicAction then either builds a new tabular or runs
 * edit(), which dispatches on editType to a private worker, and undo() dispatches to the matching
 * reverse worker. Workers that no single inverse call can reverse append undo data to params
 * during edit, and the undo worker removes it again, so a later redo appends it at the same
 * positions. Every tabular change goes through the tabular logic obtained from ObjectLogicFactory.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.IntVector;

public class TabulaAction extends AtomicAction implements Creatable, Editable, UndoRedoable {
    /**
     * Edit codes from 400 to 419 select the worker in both edit() and undo(). Each prepareTo
     * method for an edit stores exactly one of them in editType.
     */
    public static final int EDIT_TABULA_APPEND_COLUMN = 400;
    public static final int EDIT_TABULA_APPEND_ROW = 401;
    public static final int EDIT_TABULA_CHANGE_CELL_HEIGHT = 402;
    public static final int EDIT_TABULA_CHANGE_CELL_WIDTH = 403;
    public static final int EDIT_TABULA_CHANGE_TOTAL_HEIGHT = 404;
    public static final int EDIT_TABULA_CHANGE_TOTAL_WIDTH = 405;
    public static final int EDIT_TABULA_DELETE_COLUMN = 406;
    public static final int EDIT_TABULA_DELETE_COLUMN_GROUP = 407;
    public static final int EDIT_TABULA_DELETE_ROW = 408;
    public static final int EDIT_TABULA_DELETE_ROW_GROUP = 409;
    public static final int EDIT_TABULA_INSERT_COLUMN = 410;
    public static final int EDIT_TABULA_INSERT_ROW = 411;
    public static final int EDIT_TABULA_MERGE = 412;
    public static final int EDIT_TABULA_MOVE_COLUMN_GROUP = 413;
    public static final int EDIT_TABULA_MOVE_ROW_GROUP = 414;
    public static final int EDIT_TABULA_SET_TABULA_BORDER_WIDTH = 418;
    public static final int EDIT_TABULA_SET_TABULA_BORDER_SPACING = 417;
    public static final int EDIT_TABULA_SET_COLUMN_GRID_WIDTH = 415;
    public static final int EDIT_TABULA_SET_ROW_GRID_HEIGHT = 416;
    public static final int EDIT_TABULA_SPLIT = 419;

    /**
     * Target of an edit, or the result of create(). doAtomicAction, undo and redo all return it.
     */
    private JetRptTabular tabular;
    /**
     * undoable becomes true after an edit or redo and false after undo, and redoable does the
     * reverse. resetFlags clears both, so in these paths the two are never true at the same time.
     */
    private boolean undoable;
    private boolean redoable;
    private int editType;//the edit applied on the tabular
    /**
     * The index layout depends on the edit. For example, a column delete holds [column] before the
     * edit and [column, snapshot, cell children] after it.
     */
    private List params;//edit parameters, followed by the data needed for undo

    /**
     * Starts with action type -1. A prepareTo method must run before doAtomicAction, because only
     * action types 1 and 4 make it do anything.
     */
    public TabulaAction() {
        super( -1);
    }

    /**
     * Runs at the start of every prepare step, so flags left by an earlier use of this instance do
     * not carry over.
     */
    private void resetFlags(int actionType){
        this.actionType = actionType;
        redoable = undoable = false;
    }

    /*begin to create*/
    public void prepareToCreate(int columns, int rows) {
        // Action type 1 makes doAtomicAction call create(). Create has no undo branch, so undoable
        // stays false afterwards.
        resetFlags(1);
        params = new LinkedList();
        params.add(new Integer(columns));
        params.add(new Integer(rows));
    }

    private void prepareEdit(int editType, Object tabular){
        // Action type 4 routes doAtomicAction, undo and redo through the editType dispatch.
        resetFlags(4);
        this.editType = editType;
        this.tabular = (JetRptTabular)tabular;
    }

    /**
     * 添加列
     * @param tabular Object
     */
    public void prepareToAppendColumn(Object tabular){
        // Appending takes no parameters. The undo side finds the appended column through the
        // tabular tree instead.
        prepareEdit(EDIT_TABULA_APPEND_COLUMN, tabular);
    }

    /**
     * 添加行
     * @param tabular Object
     */
    public void prepareToAppendRow(Object tabular){
        prepareEdit(EDIT_TABULA_APPEND_ROW, tabular);
    }

    /**
     * 改变单元格高度
     * @param tabular Object
     * @param row int
     * @param cellheight int
     */
    public void prepareToChangeCellHeight(Object tabular, int row, int cellheight){
        // params becomes [row, height]. The edit later appends a measured height difference at
        // index 2.
        prepareEdit(EDIT_TABULA_CHANGE_CELL_HEIGHT, tabular);
        params = new LinkedList();
        params.add(new Integer(row));
        params.add(new Integer(cellheight));
    }

    /**
     * 改变单元格宽度
     * @param tabular Object
     * @param column int
     * @param cellwidth int
     */
    public void prepareToChangeCellWidth(Object tabular, int column, int cellwidth){
        prepareEdit(EDIT_TABULA_CHANGE_CELL_WIDTH, tabular);
        params = new LinkedList();
        params.add(new Integer(column));
        params.add(new Integer(cellwidth));
    }

    /**
     * 改变整个表格的高度
     * @param tabular Object
     * @param height int
     */
    public void prepareToChangeTotalHeight(Object tabular, int height){
        prepareEdit(EDIT_TABULA_CHANGE_TOTAL_HEIGHT, tabular);
        params = new LinkedList();
        params.add(new Integer(height));
    }

    /**
     * 改变整个表格的宽度
     * @param tabular Object
     * @param width int
     */
    public void prepareToChangeTotalWidth(Object tabular, int width){
        prepareEdit(EDIT_TABULA_CHANGE_TOTAL_WIDTH, tabular);
        params = new LinkedList();
        params.add(new Integer(width));
    }

    /**
     * 删除一列
     * @param tabular Object
     * @param column int
     */
    public void prepareToDeleteColumn(Object tabular, int column){
        prepareEdit(EDIT_TABULA_DELETE_COLUMN, tabular);
        params = new LinkedList();
        params.add(new Integer(column));
    }

    /**
     * 删除列组
     * @param tabular Object
     * @param columnGroup IntVector
     */
    public void prepareToDeleteColumnGroup(Object tabular, IntVector columnGroup){
        // The snapshot taken during the edit lands at indices 1 and 2, after this group.
        prepareEdit(EDIT_TABULA_DELETE_COLUMN_GROUP, tabular);
        params = new LinkedList();
        params.add(columnGroup);
    }

    /**
     * delete row
     * @param tabular Object
     * @param row int
     */
    public void prepareToDeleteRow(Object tabular, int row){
        prepareEdit(EDIT_TABULA_DELETE_ROW, tabular);
        params = new LinkedList();
        params.add(new Integer(row));
    }

    /**
     * 删除行组
     * @param tabular Object
     * @param rowGroup IntVector
     */
    public void prepareToDeleteRowGroup(Object tabular, IntVector rowGroup){
        prepareEdit(EDIT_TABULA_DELETE_ROW_GROUP, tabular);
        params = new LinkedList();
        params.add(rowGroup);
    }

    /**
     * 插入列
     * @param tabular Object
     * @param column int
     * @param insertBefore int
     */
    public void prepareToInsertColumn(Object tabular, int column, int insertBefore){
        prepareEdit(EDIT_TABULA_INSERT_COLUMN, tabular);
        params = new LinkedList();
        params.add(new Integer(column));
        // Either of the codes 99 or 97 becomes true, and any other value becomes false. The worker
        // receives only this flag.
        params.add(new Boolean(insertBefore == 99
                                     || insertBefore == 97));
    }

    /**
     * 插入行
     * @param tabular Object
     * @param row int
     * @param insertBefore int
     */
    public void prepareToInsertRow(Object tabular, int row, int insertBefore){
        prepareEdit(EDIT_TABULA_INSERT_ROW, tabular);
        params = new LinkedList();
        params.add(new Integer(row));
        params.add(new Boolean(insertBefore == 99
                                     || insertBefore == 97));
    }

    /**
     * 合并单元
     * @param tabular Object
     * @param cellset IntVector
     */
    public void prepareToMerge(Object tabular, IntVector cellset){
        // As with the deletes, the edit appends a snapshot at indices 1 and 2 for undo to restore.
        prepareEdit(EDIT_TABULA_MERGE, tabular);
        params = new LinkedList();
        params.add(cellset);
    }

    /**
     * 移动列组
     * @param tabular Object
     * @param fromgroup Object
     * @param togroup Object
     */
    public void prepareToMoveColumnGroup(Object tabular, Object fromgroup, Object togroup){
        prepareEdit(EDIT_TABULA_MOVE_COLUMN_GROUP, tabular);
        params = new LinkedList();
        // Groups are kept by instance name and resolved through the report root at each edit or
        // undo, rather than held as objects.
        params.add(((JetRptColumnGroup)fromgroup).getInstName());
        params.add(((JetRptColumnGroup)togroup).getInstName());
    }

    /**
     * 移动行组
     * @param tabular Object
     * @param fromgroup Object
     * @param togroup Object
     */
    public void prepareToMoveRowGroup(Object tabular, Object fromgroup, Object togroup){
        prepareEdit(EDIT_TABULA_MOVE_ROW_GROUP, tabular);
        params = new LinkedList();
        params.add(((JetRptRowGroup)fromgroup).getInstName());
        params.add(((JetRptRowGroup)togroup).getInstName());
    }

    /**
     * 设置列宽度
     * @param tabular Object
     * @param columnindex int
     * @param columnwidth int
     */
    public void prepareToSetColumnGridWidth(Object tabular, int columnindex, int columnwidth){
        prepareEdit(EDIT_TABULA_SET_COLUMN_GRID_WIDTH, tabular);
        params = new LinkedList();
        params.add(new Integer(columnindex));
        params.add(new Integer(columnwidth));
        // The old width is read here, at prepare time, before the edit runs. Undo sets it back
        // from index 2.
        params.add(new Integer(this.tabular.getGridCellWidthAt(columnindex)));
    }

    /**
     * 设置行高度
     * @param tabular Object
     * @param rowindex int
     * @param rowheight int
     */
    public void prepareToSetRowGridHeight(Object tabular, int rowindex, int rowheight){
        prepareEdit(EDIT_TABULA_SET_ROW_GRID_HEIGHT, tabular);
        params = new LinkedList();
        params.add(new Integer(rowindex));
        params.add(new Integer(rowheight));
        // Index 2 holds the row height read before the edit, for undo to restore.
        params.add(new Integer(this.tabular.getGridCellHeightAt(rowindex)));
    }

    /**
     * 设置表格间隔的宽度
     * @param tabular Object
     * @param vspacing int
     * @param hspacing int
     */
    public void prepareToSetBorderSpacing(Object tabular, int vspacing, int hspacing){
        prepareEdit(EDIT_TABULA_SET_TABULA_BORDER_SPACING, tabular);
        params = new LinkedList();
        params.add(new Integer(vspacing));
        params.add(new Integer(hspacing));
        // The current units of both spacings are stored at indices 2 and 3 for undo.
        params.add(new Integer(this.tabular.vBorderSpacing.getUnit()));
        params.add(new Integer(this.tabular.hBorderSpacing.getUnit()));
    }

    /**
     * 设置表格边界框的宽度
     * @param tabular Object
     * @param borderWidth int
     */
    public void prepareToSetBorderWidth(Object tabular, int borderWidth){
        prepareEdit(EDIT_TABULA_SET_TABULA_BORDER_WIDTH, tabular);
        params = new LinkedList();
        params.add(new Integer(borderWidth));
        // Index 1 keeps the border width unit that was in effect before the edit.
        params.add(new Integer(this.tabular.borderWidth.getUnit()));
    }

    /**
     * split cell into some parts
     * @param tabular Object
     * @param row int
     * @param column int
     * @param cnt int
     */
    public void prepareToSplit(Object tabular, int row, int column, int cnt){
        // Three edit parameters here put the snapshot taken during the edit at indices 3 and 4.
        prepareEdit(EDIT_TABULA_SPLIT, tabular);
        params = new LinkedList();
        params.add(new Integer(row));
        params.add(new Integer(column));
        params.add(new Integer(cnt));
    }


    @Override
    protected Object doAtomicAction() {
        // Only codes 1 (create) and 4 (edit) do anything. For any other actionType, the current
        // tabular is returned unchanged.
        switch(actionType){
            case 1:
                create();
                break;
            case 4:
                edit();
                // Only the edit path becomes undoable; a create leaves both flags false.
                undoable = true;
                break;
        }
        return tabular;
    }

    /*create new object*/
    @Override
    public void create() {
        // Builds a new tabular from the column and row counts stored by prepareToCreate, in that
        // order.
        tabular = ObjectLogicFactory.getTabularLogic().createTabular( (Integer)
                params.get(0), (Integer) params.get(1));
    }

    /*return the created object*/
    @Override
    public Object getCreation() {
        return tabular;
    }

    @Override
    public void edit() {
        // Each worker reads params by fixed indices, so editType must match the prepareTo method
        // that filled params. redo calls this same method again.
        switch(editType){
            case EDIT_TABULA_APPEND_COLUMN:
                appendColumn();
                break;
            case EDIT_TABULA_APPEND_ROW:
                appendRow();
                break;
            case EDIT_TABULA_CHANGE_CELL_HEIGHT:
                changeCellHeight();
                break;
            case EDIT_TABULA_CHANGE_CELL_WIDTH:
                changeCellWidth();
                break;
            case EDIT_TABULA_CHANGE_TOTAL_HEIGHT:
                changeTotalHeight();
                break;
            case EDIT_TABULA_CHANGE_TOTAL_WIDTH:
                changeTotalWidth();
                break;
            case EDIT_TABULA_DELETE_COLUMN:
                deleteColumnAt();
                break;
            case EDIT_TABULA_DELETE_COLUMN_GROUP:
                deleteColumnGroup();
                break;
            case EDIT_TABULA_DELETE_ROW:
                deleteRowAt();
                break;
            case EDIT_TABULA_DELETE_ROW_GROUP:
                deleteRowGroup();
                break;
            case EDIT_TABULA_INSERT_COLUMN:
                insertColumn();
                break;
            case EDIT_TABULA_INSERT_ROW:
                insertRowAt();
                break;
            case EDIT_TABULA_MERGE:
                mergeCells();
                break;
            case EDIT_TABULA_MOVE_COLUMN_GROUP:
                moveColumnGroupAt();
                break;
            case EDIT_TABULA_MOVE_ROW_GROUP:
                moveRowGroupAt();
                break;
            case EDIT_TABULA_SET_COLUMN_GRID_WIDTH:
                setColumnGridWidth();
                break;
            case EDIT_TABULA_SET_ROW_GRID_HEIGHT:
                setRowGridHeight();
                break;
            case EDIT_TABULA_SET_TABULA_BORDER_SPACING:
                setTabularBorderSpacing();
                break;
            case EDIT_TABULA_SET_TABULA_BORDER_WIDTH:
                setTabularBorder();
                break;
            case EDIT_TABULA_SPLIT:
                splitCells();
                break;
        }
    }

    @Override
    public Object undo() {
        // Only edits are reversed. For any other action type, undo just flips the flags and
        // returns the tabular.
        switch(actionType){
            case 4:
                switch(editType){
                    case EDIT_TABULA_APPEND_COLUMN:
                        undoAppendColumn();
                        break;
                    case EDIT_TABULA_APPEND_ROW:
                        undoAppendRow();
                        break;
                    case EDIT_TABULA_CHANGE_CELL_HEIGHT:
                        undoChangeCellHeight();
                        break;
                    case EDIT_TABULA_CHANGE_CELL_WIDTH:
                        undoChangeCellWidth();
                        break;
                    case EDIT_TABULA_CHANGE_TOTAL_HEIGHT:
                        undoChangeTotalHeight();
                        break;
                    case EDIT_TABULA_CHANGE_TOTAL_WIDTH:
                        undoChangeTotalWidth();
                        break;
                    case EDIT_TABULA_DELETE_COLUMN:
                        undoDeleteColumnAt();
                        break;
                    case EDIT_TABULA_DELETE_COLUMN_GROUP:
                        undoDeleteColumnGroup();
                        break;
                    case EDIT_TABULA_DELETE_ROW:
                        undoDeleteRowAt();
                        break;
                    case EDIT_TABULA_DELETE_ROW_GROUP:
                        undoDeleteRowGroup();
                        break;
                    case EDIT_TABULA_INSERT_COLUMN:
                        undoInsertColumn();
                        break;
                    case EDIT_TABULA_INSERT_ROW:
                        undoInsertRowAt();
                        break;
                    case EDIT_TABULA_MERGE:
                        undoMergeCells();
                        break;
                    case EDIT_TABULA_MOVE_COLUMN_GROUP:
                        undoMoveColumnGroupAt();
                        break;
                    case EDIT_TABULA_MOVE_ROW_GROUP:
                        undoMoveRowGroupAt();
                        break;
                    case EDIT_TABULA_SET_COLUMN_GRID_WIDTH:
                        undoSetColumnGridWidth();
                        break;
                    case EDIT_TABULA_SET_ROW_GRID_HEIGHT:
                        undoSetRowGridHeight();
                        break;
                    case EDIT_TABULA_SET_TABULA_BORDER_SPACING:
                        undoSetTabularBorderSpacing();
                        break;
                    case EDIT_TABULA_SET_TABULA_BORDER_WIDTH:
                        undoSetTabularBorder();
                        break;
                    case EDIT_TABULA_SPLIT:
                        undoSplitCells();
                        break;
                }
                break;
        }
        undoable = false;
        redoable = true;
        return tabular;
    }

    @Override
    public Object redo() {
        switch(actionType){
            case 4:
                // Redo reruns the same worker. Workers that snapshot or record a difference append
                // their undo data again, which works because undo removed the earlier entries.
                edit();
                break;
        }
        undoable = true;
        redoable = false;
        return tabular;
    }

    @Override
    public AtomicAction getConverse(){
        // No converse action is built; undo and redo work in place on the same tabular.
        return null;
    }

    @Override
    public boolean isUndoable(){
        return undoable;
    }

    @Override
    public boolean isRedoable(){
        return redoable;
    }

    private void appendColumn(){
        ObjectLogicFactory.getTabularLogic().appendColumn(tabular);
    }

    private void undoAppendColumn(){
        // Undo treats the last value of the last IntVector in the tabular tree as the index of the
        // appended column, and deletes that column.
        int column = ((IntVector)tabular.getTabularTree().
                      lastElement()).lastElement();
        ObjectLogicFactory.getTabularLogic().deleteColumn(tabular, column);
    }

    private void appendRow(){
        ObjectLogicFactory.getTabularLogic().appendRow(tabular);
    }

    private void undoAppendRow(){
        // This is the same lookup as for columns: the last value of the last IntVector in the tree
        // is taken as the appended row.
        int row = ((IntVector)tabular.getTabularTree().
                      lastElement()).lastElement();
        ObjectLogicFactory.getTabularLogic().deleteRow(tabular, row);
    }

    private void changeCellHeight(){
        int row = ( (Integer) params.get(0)).intValue();
        int cellheight = ( (Integer) params.get(1)).intValue();
        // The height is read before and after the change, so the stored value is what the logic
        // actually applied. For example, 30 before and 50 after stores -20 at index 2.
        int lostheight = tabular.getTabularCellHeight(row);
        ObjectLogicFactory.getTabularLogic().changeTabularCellHeight(tabular, row, cellheight);
        params.add(new Integer(lostheight - tabular.getTabularCellHeight(row)));
    }

    private void undoChangeCellHeight(){
        ObjectLogicFactory.getTabularLogic().changeTabularCellHeight(tabular
                , ( (Integer) params.get(0)).intValue()
                , ( (Integer) params.get(2)).intValue());
        // Removing index 2 returns params to [row, height], so the next redo appends a fresh
        // difference at the same index.
        params.remove(2);
    }

    private void changeCellWidth(){
        int column = ( (Integer) params.get(0)).intValue();
        int cellwidth = ( (Integer) params.get(1)).intValue();
        // As for heights, the width is measured on both sides of the change, and the difference
        // (old minus new) goes to index 2.
        int lostwidth = tabular.getTabularCellWidth(column);
        ObjectLogicFactory.getTabularLogic().changeTabularCellWidth(tabular, column, cellwidth);
        params.add(new Integer(lostwidth - tabular.getTabularCellWidth(column)));
    }

    private void undoChangeCellWidth(){
        ObjectLogicFactory.getTabularLogic().changeTabularCellWidth(tabular
                , ( (Integer) params.get(0)).intValue()
                , ( (Integer) params.get(2)).intValue());
        // This trims params back to [column, width] so redo can append again.
        params.remove(2);
    }

    private void changeTotalHeight(){
        ObjectLogicFactory.getTabularLogic().changeTotalHeight(tabular
                , ( (Integer)params.get(0)).intValue());
    }

    private void undoChangeTotalHeight(){
        // Undo applies the negated stored amount, for example 40 and then -40. Nothing is
        // appended, so redo reuses index 0 unchanged.
        ObjectLogicFactory.getTabularLogic().changeTotalHeight(tabular
                , -((Integer) params.get(0)).intValue());
    }

    private void changeTotalWidth(){
        ObjectLogicFactory.getTabularLogic().changeTotalWidth(tabular
                , ( (Integer)params.get(0)).intValue());
    }

    private void undoChangeTotalWidth(){
        ObjectLogicFactory.getTabularLogic().changeTotalWidth(tabular
                , -((Integer) params.get(0)).intValue());
    }

    private void deleteColumnAt(){
        // The snapshot must be taken before the delete, because it is what undo restores. It lands
        // at indices 1 and 2.
        prepareCopy();
        ObjectLogicFactory.getTabularLogic().deleteColumn(tabular,
                ( (Integer) params.get(0)).intValue());
    }

    private void undoDeleteColumnAt(){
        put( (JetRptTabular) params.get(1)
            , (Hashtable) params.get(2));
        // Index 2 is removed before index 1. In the reverse order, the hashtable would shift into
        // index 1 and the second removal would run past the end of the list.
        params.remove(2);
        params.remove(1);
    }

    private void deleteColumnGroup(){
        prepareCopy();
        ObjectLogicFactory.getTabularLogic().deleteColumnGroup(tabular,
                (IntVector)params.get(0));
    }

    private void undoDeleteColumnGroup(){
        put( (JetRptTabular) params.get(1)
            , (Hashtable) params.get(2));
        params.remove(2);
        params.remove(1);
    }

    private void deleteRowAt(){
        prepareCopy();
        ObjectLogicFactory.getTabularLogic().deleteRow(tabular, ( (Integer)params.get(0)).intValue());
    }

    private void undoDeleteRowAt(){
        put( (JetRptTabular) params.get(1)
            , (Hashtable) params.get(2));
        params.remove(2);
        params.remove(1);
    }

    private void deleteRowGroup(){
        prepareCopy();
        ObjectLogicFactory.getTabularLogic().deleteRowGroup(tabular
                , (IntVector)params.get(0));
    }

    private void undoDeleteRowGroup(){
        put( (JetRptTabular) params.get(1)
            , (Hashtable) params.get(2));
        params.remove(2);
        params.remove(1);
    }

    private void insertColumn(){
        // With two edit parameters, the snapshot lands at indices 2 and 3, which is where
        // undoInsertColumn reads it.
        prepareCopy();
        ObjectLogicFactory.getTabularLogic().insertColumn(tabular
                , ( (Integer)params.get(0)).intValue()
                , ( (Boolean)params.get(1)).booleanValue());
    }

    private void undoInsertColumn(){
        put( (JetRptTabular) params.get(2)
            , (Hashtable) params.get(3));
        // Removing 3 and then 2 leaves [column, flag] for the next redo.
        params.remove(3);
        params.remove(2);
    }

    private void insertRowAt(){
        prepareCopy();
        ObjectLogicFactory.getTabularLogic().insertRow(tabular
                , ( (Integer)params.get(0)).intValue()
                , ( (Boolean)params.get(1)).booleanValue());
    }

    private void undoInsertRowAt(){
        put( (JetRptTabular) params.get(2)
            , (Hashtable) params.get(3));
        params.remove(3);
        params.remove(2);
    }

    private void mergeCells(){
        // The snapshot goes to indices 1 and 2, taken before the cells are merged.
        prepareCopy();
        ObjectLogicFactory.getTabularLogic().merge(tabular, (IntVector)params.get(0));
    }

    private void undoMergeCells(){
        put( (JetRptTabular) params.get(1)
            , (Hashtable) params.get(2));
        params.remove(2);
        params.remove(1);
    }

    private void moveColumnGroupAt(){
        ObjectLogicFactory.getTabularLogic().moveColumnGroup(tabular
                , (JetRptColumnGroup)JetObject.getRoot((JetObject)tabular).nameToObject((String)params.get(0))
                , (JetRptColumnGroup)JetObject.getRoot((JetObject)tabular).nameToObject((String)params.get(1)));
    }

    private void undoMoveColumnGroupAt(){
        // Undo swaps the two names, moving from the target group back to the source group.
        ObjectLogicFactory.getTabularLogic().moveColumnGroup(tabular
                , (JetRptColumnGroup)JetObject.getRoot((JetObject)tabular).nameToObject((String)params.get(1))
                , (JetRptColumnGroup)JetObject.getRoot((JetObject)tabular).nameToObject((String)params.get(0)));
    }

    private void moveRowGroupAt(){
        ObjectLogicFactory.getTabularLogic().moveRowGroup(tabular
                , (JetRptRowGroup)JetObject.getRoot((JetObject)tabular).nameToObject((String)params.get(0))
                , (JetRptRowGroup)JetObject.getRoot((JetObject)tabular).nameToObject((String)params.get(1)));
    }

    private void undoMoveRowGroupAt(){
        // The row version swaps the names in the same way as for column groups.
        ObjectLogicFactory.getTabularLogic().moveRowGroup(tabular
                , (JetRptRowGroup)JetObject.getRoot((JetObject)tabular).nameToObject((String)params.get(1))
                , (JetRptRowGroup)JetObject.getRoot((JetObject)tabular).nameToObject((String)params.get(0)));
    }

    private void setColumnGridWidth(){
        ObjectLogicFactory.getTabularLogic().setColumnGridWidth(tabular,
                (( Integer)params.get(0)).intValue(),(( Integer)params.get(1)).intValue());
    }

    private void undoSetColumnGridWidth(){
        // Undo reuses the width captured when the action was prepared, not one read at edit time.
        // Redo and undo therefore alternate between two fixed values.
        ObjectLogicFactory.getTabularLogic().setColumnGridWidth(tabular,
                (( Integer)params.get(0)).intValue(),(( Integer)params.get(2)).intValue());
    }

    private void setRowGridHeight(){
        ObjectLogicFactory.getTabularLogic().setRowGridHeight(tabular,
                ( (Integer)params.get(0)).intValue(), ( (Integer)params.get(1)).intValue());
    }

    private void undoSetRowGridHeight(){
        ObjectLogicFactory.getTabularLogic().setRowGridHeight(tabular,
                (( Integer)params.get(0)).intValue(),(( Integer)params.get(2)).intValue());
    }

    private void setTabularBorderSpacing(){
        ObjectLogicFactory.getTabularLogic().setTabularBorderSpacing(tabular,
                ( (Integer)params.get(0)).intValue(), ( (Integer)params.get(1)).intValue());
    }

    private void undoSetTabularBorderSpacing(){
        // Restores the units saved at prepare time: vertical from index 2 and horizontal from
        // index 3.
        ObjectLogicFactory.getTabularLogic().setTabularBorderSpacing(tabular,
                ( (Integer)params.get(2)).intValue(), ( (Integer)params.get(3)).intValue());
    }

    private void setTabularBorder(){
        ObjectLogicFactory.getTabularLogic().setTabularBorder(tabular,
                ( (Integer)params.get(0)).intValue(), 4);
    }

    private void undoSetTabularBorder(){
        ObjectLogicFactory.getTabularLogic().setTabularBorder(tabular,
                ( (Integer)params.get(1)).intValue(), 4);
    }

    private void splitCells(){
        // Split has three parameters, so the snapshot goes to indices 3 and 4.
        prepareCopy();
        ObjectLogicFactory.getTabularLogic().split(tabular,
                ( (Integer)params.get(0)).intValue(),
                ( (Integer)params.get(1)).intValue(),
                ( (Integer)params.get(2)).intValue());
    }

    private void undoSplitCells(){
        // The snapshot is read from indices 3 and 4 and then removed in descending order, leaving
        // [row, column, count].
        put( (JetRptTabular) params.get(3)
            , (Hashtable) params.get(4));
        params.remove(4);
        params.remove(3);
    }

    //copy tabular,and tabular' children
    private void prepareCopy(){
        // Duplicates the tabular with its names, then pairs each duplicated cell with a new Vector
        // of the matching original cell's children. The pairing relies on both getTabularCells
        // arrays having the same length and order. The duplicated cells are emptied, so the
        // snapshot keeps the original child objects rather than copies of them.
        JetRptTabular copy_tabular = (JetRptTabular) tabular.deepDupWithName();
       Hashtable cells= new Hashtable();
       JetRptTabularCell[] cellsArray=tabular.getTabularCells();
       JetRptTabularCell[] copycellsArray=copy_tabular.getTabularCells();
       Vector copycell_children;
       for(int i=0;i<cellsArray.length;i++){
           //remove the children at massive copy procedure
          copycellsArray[i].getChildren()
                  .clear();
          copycell_children=new Vector();
          copycell_children.addAll(cellsArray[i].getChildren());
          // The keys are the duplicated cells, so put() reattaches the children to the cells that
          // come back from the snapshot.
          cells.put(copycellsArray[i], copycell_children);
       }
       // These two entries are appended after the edit parameters. Each undo worker reads and then
       // removes them by index.
       params.add(copy_tabular);
       params.add(cells);
   }

    private void put(JetRptTabular copy_tabular,Hashtable cells){
        // Copies properties between the live tabular and the snapshot before the child lists are
        // swapped.
        JetObject.copyProperties((JetObject)tabular,(JetObject)copy_tabular);
        Vector children=tabular.getChildren();
        int arraysize=children.size();
        BasicComponentLogic logic =ObjectLogicFactory.getBasicComponentLogic();
         // The count is taken once and index 0 is removed that many times. This assumes each
         // remove drops the child from this same list.
         for (int n = 0;n < arraysize; n++) {
             logic.remove((JetObject)children.get(0));
         }
        children=copy_tabular.getChildren();
        arraysize=children.size();
        // Adds the snapshot's children to the live tabular in their stored order.
        for (int n = 0;n < arraysize; n++) {
             logic.add(tabular,(JetObject)children.get(n));
         }
        Enumeration keys=cells.keys();
        Vector cells_children;
        int len=0;
        JetRptTabularCell cell;
        // Each snapshot cell gets back the original children recorded when the snapshot was taken.
        while(keys.hasMoreElements()){
            cell=(JetRptTabularCell)keys.nextElement();
            cells_children=(Vector)cells.get(cell);
            len=cells_children.size();
            for(int k=0;k<len;k++){
                logic.add(cell,(JetObject)cells_children.get(k));
            }
        }
        // afterInit runs only after the structure and all children are back in place.
        tabular.afterInit();
   }

}
