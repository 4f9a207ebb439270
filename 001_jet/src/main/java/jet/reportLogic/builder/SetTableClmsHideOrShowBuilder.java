/*
 * Builds property edits that write the "hide" property of chosen table columns, one PropertyAction
 * per column index. The constructor aligns the three input arrays so that build() can index them
 * together. build() edits the columns of the given table. When the inherited getOriginalObject
 * lookup returns a different table, it repeats the same edits on that original.
 */
package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class SetTableClmsHideOrShowBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int[] columns;
	private Object[] values;
	private boolean[] changeByMarks;

	public SetTableClmsHideOrShowBuilder(Object report, Object table, int[] columns, Object[] values, boolean[] changeByMarks) {
		JRLog.trace(6, "SetTableClmsHideOrShowBuilder column: " + columns.length + " ; " + columns + "  values:  " + values.length + " ;   changeByMarks:  " + changeByMarks.length);
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
		// Columns beyond the number of values are dropped; for example, 5 columns and 3 values
		// keep only the first 3 indexes. When there are fewer columns than values, the extra
		// values are never read.
		if (values.length < columns.length) {
			int[] temp = columns;
			columns = new int[values.length];
			System.arraycopy(temp, 0, columns, 0, values.length);
		}
		
		// Missing change marks are padded with false so that changeByMarks[i] exists for every
		// index build() reads.
		if (changeByMarks.length < values.length) {
			boolean[] temp = changeByMarks;
			changeByMarks = new boolean[values.length];
			System.arraycopy(temp, 0, changeByMarks, 0, temp.length);
			for (int i = temp.length; i < values.length; i++) {
				changeByMarks[i] = false;
			}
		}
		this.columns = columns;
		this.values = values;
		this.changeByMarks = changeByMarks;
	}
	
	
	@Override
	public Action build() {
		for (int i = 0; i < columns.length; i++) {
			PropertyAction action = new PropertyAction();
			JetRptTableColumn column = this.table.getTableColumn(columns[i]);
			action.prepareToEditProperty(report, column, "hide", values[i] ,changeByMarks[i]);
			getAction().addAtomicAction(action);
		}
		if (originalTable != table) {
			for (int i = 0; i < columns.length; i++) {
				PropertyAction action = new PropertyAction();
				JetRptTableColumn column = this.originalTable.getTableColumn(columns[i]);
				action.prepareToEditProperty(report, column, "hide", values[i] ,changeByMarks[i]);
				getAction().addAtomicAction(action);
			}
		}
		return getAction();
	}
}
