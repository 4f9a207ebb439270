/*
 * Builds table edits that give every listed column index the same width, one TableAction per
 * column. When getOriginalObject resolves the table to a different object, the same widths are
 * also queued for that original. An empty columns array yields no atomic actions.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class SetTableClmsWidthBuilder extends EditingActionBuilder{
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int[] columns;
	private int columnWidth;

	public SetTableClmsWidthBuilder(Object report, Object table, int[] columns, int columnWidth) {
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
		this.columns = columns;
		this.columnWidth = columnWidth;
	}

	@Override
	public Action build() {
		for (int i = 0; i < columns.length; i++) {
			TableAction action = new TableAction();
			action.prepareToSetColumnWidth(table, columns[i], columnWidth);
			getAction().addAtomicAction(action);
		}
		if (originalTable != table) {
			for (int i = 0; i < columns.length; i++) {
				TableAction action = new TableAction();
				action.prepareToSetColumnWidth(originalTable, columns[i], columnWidth);
				getAction().addAtomicAction(action);
			}
		}
		return getAction();
	}
}
