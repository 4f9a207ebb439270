/*
 * Builds one undoable edit to the columns of a report section: it widens a column, adds or removes
 * a field reference, inserts a column or deletes one. A caller first runs one prepareTo method,
 * which fixes the action code, target column and arguments in params; doAtomicAction or redo then
 * runs edit. Each edit appends whatever undo needs to the end of params, and undo reads it back
 * and takes it off again, so the list is the same size before each redo. The done and redoable
 * flags switch between the two states that isUndoable and isRedoable report.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

public class ColumnAction extends AtomicAction implements Editable, UndoRedoable {
	public static final int EDIT_COLUMN_ALTER_WIDTH = 121;
	public static final int EDIT_COLUMN_ADD_FIELD = 119;
	public static final int EDIT_COLUMN_DEL_FIELD = 120;
	public static final int EDIT_COLUMN_ADD_COLUMN = 122;
	public static final int EDIT_COLUMN_DEL_COLUMN = 123;

	private BasicComponentLogic componentLogic;
	private ViewLogic viewLogic;
	private JetRptReport report;
	private JetRptSectionColumnInfo sectionInfo;
	private JetRptColumn target;
	/**
	 * Arguments from the prepare method, then the records the edit appends. For
	 * EDIT_COLUMN_ADD_COLUMN: 0 source field, 1 destination field, 2 destination container, 3 new
	 * column or null, 4 old target width.
	 */
	private List params;

	private int columnIndex;
	private int actionCode;
	private boolean done;
	private boolean redoable;

	public ColumnAction() {
		super(-1);
	}

	/**
	 * Resets both flags, so a prepared action can be neither undone nor redone until it runs. The
	 * target is read at the given index and may be null; insertColumn handles that case.
	 */
	private void init(int actionCode, JetRptReport report, JetRptSectionColumnInfo sectionInfo, int columnIndex) {
		this.actionType = 4;
		this.actionCode = actionCode;
		componentLogic = ObjectLogicFactory.getBasicComponentLogic();
		viewLogic = ObjectLogicFactory.getViewLogic();
		redoable = false;
		done = false;

		this.report = report;
		this.sectionInfo = sectionInfo;
		this.target = sectionInfo.getColumn(columnIndex);
		this.columnIndex = columnIndex;
	}

	public void prepareToAlterWidth(JetRptReport report, JetRptSectionColumnInfo sectionInfo, int columnIndex, int delta) {
		init(EDIT_COLUMN_ALTER_WIDTH, report, sectionInfo, columnIndex);
		params = new LinkedList();
		params.add(new Integer(delta));
	}

	public void prepareToAddField(JetRptReport report, JetRptSectionColumnInfo sectionInfo, int columnIndex, JetRptField field) {
		init(EDIT_COLUMN_ADD_FIELD, report, sectionInfo, columnIndex);
		params = new LinkedList();
		params.add(field);
	}

	public void prepareToDelField(JetRptReport report, JetRptSectionColumnInfo sectionInfo, int columnIndex, JetRptField field) {
		init(EDIT_COLUMN_DEL_FIELD, report, sectionInfo, columnIndex);
		params = new LinkedList();
		params.add(field);
	}

	public void prepareToAddColumn(JetRptReport report, JetRptSectionColumnInfo sectionInfo, int columnIndex, JetRptField srcField, JetRptField destField, JetContainable target) {
		init(EDIT_COLUMN_ADD_COLUMN, report, sectionInfo, columnIndex);
		params = new LinkedList();
		params.add(srcField);
		params.add(destField);
		params.add(target);
	}

	public void prepareToDelColumn(JetRptReport report, JetRptSectionColumnInfo sectionInfo, int columnIndex) {
		init(EDIT_COLUMN_DEL_COLUMN, report, sectionInfo, columnIndex);
		params = new LinkedList();
	}

	/**
	 * Runs the prepared edit and marks it undoable. It returns the section so the caller can
	 * refresh it.
	 */
	protected Object doAtomicAction() {
		edit();
		done = true;
		return sectionInfo;
	}

	protected void export() {
	}

	public void edit() {
		switch (actionCode) {
			case EDIT_COLUMN_ADD_FIELD : {
				attach(target, (JetObject) params.get(0));
				break;
			}
			case EDIT_COLUMN_DEL_FIELD : {
				detach(target, (JetObject) params.get(0));
				break;
			}
			case EDIT_COLUMN_ALTER_WIDTH : {
				widenColumn();
				break;
			}
			case EDIT_COLUMN_ADD_COLUMN : {
				insertColumn();
				break;
			}
			case EDIT_COLUMN_DEL_COLUMN : {
				removeColumn();
				break;
			}
		}
	}

	public Object undo() {
		switch (actionCode) {
			case EDIT_COLUMN_ADD_FIELD : {
				detach(target, (JetObject) params.get(0));
				break;
			}
			case EDIT_COLUMN_DEL_FIELD : {
				attach(target, (JetObject) params.get(0));
				break;
			}
			case EDIT_COLUMN_ALTER_WIDTH : {
				// The backup is the table that widenColumn appended at index 1. It maps each
				// touched column and field to its old {width, x}.
				Hashtable backups = (Hashtable) params.get(1);
				for (Enumeration e = backups.keys(); e.hasMoreElements();) {
					JRObjectTemplate obj = (JRObjectTemplate) e.nextElement();
					int[] sizes = (int[]) backups.get(obj);
					applyUnit(obj, obj.width, sizes[0]);
					applyUnit(obj, obj.x, sizes[1]);
				}
				// Takes the backup off so a redo appends a new one at index 1.
				params.remove(1);
				break;
			}
			case EDIT_COLUMN_ADD_COLUMN : {
				// Undoing an insert removes the two added fields and the added column, if any, and
				// gives a split target its old width back.
				JetRptColumn newColumn = (JetRptColumn) params.get(3);
				// When no new column was made, the two fields were attached to the target itself.
				JetRptColumn owner = newColumn != null ? newColumn : target;
				detach(owner, (JetObject) params.get(0));
				detach(owner, (JetObject) params.get(1));
				componentLogic.remove((JetObject) params.get(0));
				componentLogic.remove((JetObject) params.get(1));
				if (newColumn != null) {
					componentLogic.remove(newColumn);
					// Index 4 holds the target width from before the split. For example, a target
					// of 300 that was halved to 150 goes back to 300.
					if (target != null) {
						applyUnit(target, target.width, ((Integer) params.get(4)).intValue());
					}
				}
				// Drops the recorded column and width so a redo appends fresh ones at index 3 and 4.
				params.remove(4);
				params.remove(3);
				break;
			}
			case EDIT_COLUMN_DEL_COLUMN : {
				// Entries 0 to 3 come from removeColumn: fields, their old parents, their child
				// indexes and the size backup.
				int length = ((JetObject[]) params.get(0)).length;
				JetObject[] fields = (JetObject[]) params.get(0);
				JetContainable[] containers = (JetContainable[]) params.get(1);
				int[] positions = (int[]) params.get(2);
				Hashtable resizeBackup = (Hashtable) params.get(3);

				// The column goes back first, at its old index, so its fields can be re-attached
				// to it.
				componentLogic.add(sectionInfo, target, columnIndex);
				for (int i = 0; i < length; i++) {
					componentLogic.add(containers[i], fields[i], positions[i]);
					attach(target, fields[i]);
				}
				for (Enumeration e = resizeBackup.keys(); e.hasMoreElements();) {
					JRObjectTemplate obj = (JRObjectTemplate) e.nextElement();
					int[] sizes = (int[]) resizeBackup.get(obj);
					applyUnit(obj, obj.width, sizes[0]);
					applyUnit(obj, obj.x, sizes[1]);
				}
				// Clears the list so a redo of the deletion records new backups from the current
				// layout.
				params.clear();
				break;
			}
		}
		done = false;
		redoable = true;
		return sectionInfo;
	}

	public Object redo() {
		edit();
		done = true;
		redoable = false;
		return sectionInfo;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return done;
	}

	public boolean isRedoable() {
		return redoable;
	}

	/**
	 * Sets the value on the unit number and then passes that number to viewLogic as a property of
	 * obj, so the change also goes through the view layer.
	 */
	private void applyUnit(Object obj, JetUnitNumber num, int unitValue) {
		num.setUnitValue(unitValue);
		viewLogic.setProperty((JetRptObject) obj, num);
	}

	/**
	 * A column's refers holds the fields that belong to it. Attach and detach change only that
	 * link and do not move the field in the layout tree.
	 */
	private void attach(JetRptColumn column, JetObject obj) {
		column.refers.set(obj);
	}

	private void detach(JetRptColumn column, JetObject obj) {
		column.refers.removeReference(obj);
	}

	/**
	 * Adds a source/destination field pair to the section. Example: with a target of width 300
	 * that already holds a DB field inside the destination container, the target is split into two
	 * columns of 150, and the new one is placed at target.x + 150 at index columnIndex + 1.
	 * Otherwise the pair joins the target at its full width. With a null target, a column as wide
	 * as the section is added at the end. The new column, or null, and the old target width (0
	 * when there is no target) are appended for undo.
	 */
	private void insertColumn() {
		boolean extended = false;
		int columnWidth;
		JetRptColumn newColumn = null;
		int targetWidth = target != null ? target.width.getUnit() : 0;
		if (target != null) {
			JetObject[] fields = target.refers.get();
			for (int i = 0; i < fields.length; i++) {
				// A split happens only when the target already has a DB field under the container
				// the destination field will go into.
				if (fields[i] instanceof JetRptDBField && fields[i].getParent() == params.get(2)) {
					extended = true;
					break;
				}
			}
			if (extended) {
				// split the target column in two halves
				columnWidth = target.width.getUnit() / 2;
				applyUnit(target, target.width, columnWidth);

				newColumn = new JetRptColumn();
				newColumn.setEditable();
				// copyProperties also copies the target's references, so each of the target's
				// fields is detached to leave the new column empty.
				JetObject.copyProperties(newColumn, target);
				for (int i = 0; i < fields.length; i++) {
					detach(newColumn, fields[i]);
				}
				applyUnit(newColumn, newColumn.width, columnWidth);
				applyUnit(newColumn, newColumn.x, target.x.getUnit() + columnWidth);

				componentLogic.add(sectionInfo, newColumn, columnIndex + 1);
			} else {
				columnWidth = target.width.getUnit();
			}
		} else {
			extended = true;
			columnWidth = sectionInfo.width.getUnit();
			newColumn = new JetRptColumn();
			newColumn.setEditable();
			applyUnit(newColumn, newColumn.width, columnWidth);
			componentLogic.add(sectionInfo, newColumn);
		}

		// The source field goes into the object that the section's topAttach points to. The
		// destination field goes into the container given in params.
		componentLogic.add((JetContainable) sectionInfo.topAttach.getObject(), (JetObject) params.get(0));
		componentLogic.add((JetContainable) params.get(2), (JetObject) params.get(1));

		applyUnit(params.get(0), ((JetRptField) params.get(0)).width, columnWidth);
		applyUnit(params.get(1), ((JetRptField) params.get(1)).width, columnWidth);

		if (extended) {
			attach(newColumn, (JetRptField) params.get(0));
			attach(newColumn, (JetRptField) params.get(1));
		} else {
			attach(target, (JetRptField) params.get(0));
			attach(target, (JetRptField) params.get(1));
		}
		params.add(newColumn);
		params.add(new Integer(targetWidth));
	}

	/**
	 * Deletes the target column and its fields. The other columns are resized while the target is
	 * still in the section. For each field, its parent and index among the parent's children are
	 * recorded before removal, so undo can put it back in the same spot.
	 */
	private void removeColumn() {
		Hashtable backup = new Hashtable();
		resizeColumns(sectionInfo, columnIndex, backup);

		JetObject[] fields = target.refers.get();
		JetContainable[] containers = new JetContainable[fields.length];
		int[] positions = new int[fields.length];
		for (int i = 0; i < fields.length; i++) {
			containers[i] = fields[i].getParent();
			positions[i] = getChildrenIndex((JetRptObject) containers[i], fields[i]);
			componentLogic.remove(fields[i]);
		}
		componentLogic.remove(target);
		params.add(fields);
		params.add(containers);
		params.add(positions);
		params.add(backup);
	}

	/**
	 * Shares the removed width among the other columns in proportion to their width and lays them
	 * out again from column 0's x. Example: section 400, removed 100, total 300: a column of 150
	 * grows to 150 + 100 * 150 / 300 = 200, ratio 1.333, and a field of width 60 grows to 80. Each
	 * old {width, x} goes into backup.
	 */
	private void resizeColumns(JetRptSectionColumnInfo sectionInfo, int columnIndex, Hashtable backup) {
		// spread the target column's width over the other columns
		int removedWidth = target.width.getUnit();
		int total = sectionInfo.width.getUnit() - removedWidth;
		int columnCount = sectionInfo.getChildren().size();
		// This x is the running left edge. Each column is placed at it, and it then moves on by
		// the column's new width, so the columns sit side by side.
		int x = sectionInfo.getColumn(0).x.getUnit();
		// The two loops together cover every index except columnIndex, which skips the column
		// being deleted.
		for (int i = 0; i < columnIndex; i++) {
			JetRptColumn column = sectionInfo.getColumn(i);
			int width = column.width.getUnit();
			int newWidth = width + removedWidth * width / total;
			double ratio = (double) newWidth / width;
			int oldX = column.x.getUnit();
			backup.put(column, new int[] { width, oldX });
			applyUnit(column, column.width, newWidth);
			applyUnit(column, column.x, x);
			// adjust field positions
			JetObject[] fields = column.refers.get();
			for (int j = 0; j < fields.length; j++) {
				if (fields[j] instanceof JetRptField) {
					int oldWidth = ((JetRptField) fields[j]).width.getUnit();
					backup.put(fields[j], new int[] { oldWidth, ((JetRptField) fields[j]).x.getUnit() });
					applyUnit(fields[j], ((JetRptField) fields[j]).width, (int) (oldWidth * ratio));
					// The field's offset from the column's old left edge is scaled by the same
					// ratio and added to the column's new left edge.
					applyUnit(fields[j], ((JetRptField) fields[j]).x, x + (int) ((((JetRptField) fields[j]).x.getUnit() - oldX) * ratio));
				}
			}
			x += newWidth;
		}
		for (int i = columnIndex + 1; i < columnCount; i++) {
			JetRptColumn column = sectionInfo.getColumn(i);
			int width = column.width.getUnit();
			int newWidth = width + removedWidth * width / total;
			double ratio = (double) newWidth / width;
			int oldX = column.x.getUnit();
			backup.put(column, new int[] { width, oldX });
			applyUnit(column, column.width, newWidth);
			applyUnit(column, column.x, x);
			// adjust field positions
			JetObject[] fields = column.refers.get();
			for (int j = 0; j < fields.length; j++) {
				if (fields[j] instanceof JetRptField) {
					int oldWidth = ((JetRptField) fields[j]).width.getUnit();
					backup.put(fields[j], new int[] { oldWidth, ((JetRptField) fields[j]).x.getUnit() });
					applyUnit(fields[j], ((JetRptField) fields[j]).width, (int) (oldWidth * ratio));
					applyUnit(fields[j], ((JetRptField) fields[j]).x, x + (int) ((((JetRptField) fields[j]).x.getUnit() - oldX) * ratio));
				}
			}
			x += newWidth;
		}
	}

	/**
	 * Moves the border between the target and the next column by delta, given in params at index
	 * 0. Example: target 100 and delta 20 give a width of 120 and ratio 1.2, so a field of width
	 * 50 at offset 10 becomes width 60 at offset 12. A next column of 200 becomes 180 with ratio
	 * 0.9, and its x moves right by 20.
	 */
	private void widenColumn() {
		JetRptColumn nextColumn = sectionInfo.getColumn(columnIndex + 1);
		Hashtable backup = new Hashtable();

		// Saved before the next column moves, because its fields' offsets are measured from this
		// old edge.
		int nextX = nextColumn.x.getUnit();
		// widen target
		int oldWidth = target.width.getUnit();
		int width = ((Integer) params.get(0)).intValue();
		double ratio = (double) (oldWidth + width) / oldWidth;
		backup.put(target, new int[] { oldWidth, target.x.getUnit() });
		backup.put(nextColumn, new int[] { nextColumn.width.getUnit(), nextColumn.x.getUnit() });
		applyUnit(target, target.width, oldWidth + width);
		// adjust field positions
		JetObject[] fields = target.refers.get();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] instanceof JetRptField) {
				int fldOldWidth = ((JetRptField) fields[i]).width.getUnit();
				backup.put(fields[i], new int[] { fldOldWidth, ((JetRptField) fields[i]).x.getUnit() });
				applyUnit(fields[i], ((JetRptField) fields[i]).width, (int) (fldOldWidth * ratio));
				int fldOffset = ((JetRptField) fields[i]).x.getUnit() - target.x.getUnit();
				applyUnit(fields[i], ((JetRptField) fields[i]).x, (int) (target.x.getUnit() + fldOffset * ratio));
			}
		}
		// shrink next column
		oldWidth = nextColumn.width.getUnit();
		// A negative delta gives a ratio above 1 here, so the next column grows as the target
		// shrinks.
		ratio = (double) (oldWidth - width) / oldWidth;
		applyUnit(nextColumn, nextColumn.width, nextColumn.width.getUnit() - width);
		applyUnit(nextColumn, nextColumn.x, nextColumn.x.getUnit() + width);
		// adjust field position
		fields = nextColumn.refers.get();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] instanceof JetRptField) {
				int fldOldWidth = ((JetRptField) fields[i]).width.getUnit();
				backup.put(fields[i], new int[] { fldOldWidth, ((JetRptField) fields[i]).x.getUnit() });
				applyUnit(fields[i], ((JetRptField) fields[i]).width, (int) (fldOldWidth * ratio));
				int fldX = ((JetRptField) fields[i]).x.getUnit() - nextX;
				applyUnit(fields[i], ((JetRptField) fields[i]).x, (int) (nextColumn.x.getUnit() + fldX * ratio));
			}
		}

		// Appended at index 1, after delta. Undo for EDIT_COLUMN_ALTER_WIDTH reads it there.
		params.add(backup);
	}

}
