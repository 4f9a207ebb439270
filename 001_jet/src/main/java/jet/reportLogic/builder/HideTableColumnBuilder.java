/*
 * Builds the editing action that hides one table column. It queues a TableAction for the edited
 * table, plus a second one for the object from getOriginalObject when that is a different
 * instance.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class HideTableColumnBuilder extends EditingActionBuilder
{
	private JetRptReport  	report;
	private JetRptNewTable 	table;
	private JetRptNewTable 	originalTable;
	private int				column;
	
	public HideTableColumnBuilder(Object report , Object table , int column)
	{
		this.report = (JetRptReport)report;
		this.table  = (JetRptNewTable)table;
		// Looked up once at construction rather than in build(), so build() uses whatever
		// getOriginalObject returned at that moment.
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report , this.table);
		this.column = column;
	}
	
	@Override
	public Action build()
	{
		TableAction action = new TableAction();
		action.prepareToHideColumn(table , column);
		this.getAction().addAtomicAction(action);
		
		if(originalTable != table)
		{
			action = new TableAction();
			action.prepareToHideColumn(originalTable , column);
			this.getAction().addAtomicAction(action);
		}
		return this.getAction();
	}
}
