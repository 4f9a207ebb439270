/*
 * Builds a table edit that shows one column by index, preparing a TableAction for the given table.
 * When getOriginalObject resolves the table to a different object, it prepares a second action for
 * that original. Both are added as atomic actions to the inherited composite action that build()
 * returns.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class ShowTableColumnBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int column;
	
	public ShowTableColumnBuilder(Object report, Object table, int column) {
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
		this.column = column;
	}
	
	@Override
	public Action build() {
		TableAction action = new TableAction();
		action.prepareToShowColumn(table, column);
		getAction().addAtomicAction(action);
		if (originalTable != table) {
			TableAction originalAction = new TableAction();
			originalAction.prepareToShowColumn(originalTable, column);
			getAction().addAtomicAction(originalAction);
		}
		return getAction();
	}
}
