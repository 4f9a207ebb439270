/*
 * Builds the editing action that hides several table columns at once. It queues one TableAction
 * for the edited table, and another for the object from getOriginalObject when that is a different
 * instance.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class HideTableColumnsBuilder extends EditingActionBuilder
{
	private JetRptReport  	report;
	private JetRptNewTable 	table;
	private JetRptNewTable 	originalTable;
	private int[]			columns;
	
	public HideTableColumnsBuilder(Object report , 
			                       Object table , 
			                       int[] columns)
	{
		this.report = (JetRptReport)report;
		this.table  = (JetRptNewTable)table;
		// Resolved at construction; build() then passes the same columns array to both hide steps.
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report , this.table);
		this.columns = columns;
	}
	
	@Override
	public Action build()
	{
		TableAction action = new TableAction();
		action.prepareToHideColumn(table , columns);
		this.getAction().addAtomicAction(action);
		
		if(originalTable != table)
		{
			action = new TableAction();
			action.prepareToHideColumn(originalTable , columns);
			this.getAction().addAtomicAction(action);
		}
		return this.getAction();
	}
}
