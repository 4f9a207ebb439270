/*
 * Builds table edits that set the same height on every listed row index, one TableAction per row.
 * It repeats them on the original table when getOriginalObject returns a different object than the
 * one passed in. Rows are queued in array order, so duplicate indexes produce repeated actions.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class SetTableRowsHeightBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int[] rows;
	private int rowHeight;

	public SetTableRowsHeightBuilder(Object report, Object table, int[] rows, int rowHeight) {
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
		this.table = (JetRptNewTable)table;
		this.rows = rows;
		this.rowHeight = rowHeight;
	}

	@Override
	public Action build() {
		for (int i = 0; i < rows.length; i++) {
			TableAction action = new TableAction();
			action.prepareToSetRowHeight(table, rows[i], rowHeight);
			getAction().addAtomicAction(action);
		}
		if (originalTable != table) {
			for (int i = 0; i < rows.length; i++) {
				TableAction action = new TableAction();
				action.prepareToSetRowHeight(originalTable, rows[i], rowHeight);
				getAction().addAtomicAction(action);
			}
		}
		return getAction();
	}
}
