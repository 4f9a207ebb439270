/*
 * Builds a composite Action that changes the inline-panel status of the given rows of a table
 * object. The report's original copy of the table is resolved once, in the constructor. build()
 * adds one TableAction for the table, and when that original is a different instance it adds a
 * second TableAction that applies the same row array to it.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class ChangeTableRowStatusBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private JetRptTableRowObject[] rowObjects;

	public ChangeTableRowStatusBuilder(Object report, Object table,
									   @SuppressWarnings("unused")
									   JetRptTableRowObject[] rowObjects)
	{
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		// This must come after both casts, because it reads this.report and this.table. The lookup
		// happens once, and every later call to build() reuses its result.
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report,
			this.table);
		this.rowObjects = rowObjects;
	}

	@Override
	public Action build()
	{
		TableAction tableAction = new TableAction();
		tableAction.prepareToChangeInlinePanelStatus(table, rowObjects);
		this.getAction().addAtomicAction(tableAction);
		
		// When the original is the table itself, only the first action is recorded.
		if (originalTable != table)
		{
			TableAction originTableAction = new TableAction();
			originTableAction.prepareToChangeInlinePanelStatus(originalTable, rowObjects);
			this.getAction().addAtomicAction(originTableAction);
		}
		
		return getAction();
	}

}
