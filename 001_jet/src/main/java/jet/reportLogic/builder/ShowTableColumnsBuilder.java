/*
 * Builds an editing action that shows the given columns on a table and, when the report maps that
 * table to a different original table, on the original too.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class ShowTableColumnsBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	
	private int[] columns;
	
	public ShowTableColumnsBuilder( Object report, Object table, int[] columns)
	{
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.originalTable = (JetRptNewTable)this.getOriginalObject(this.report, this.table);
		
		this.columns = columns;
	}
	
	public Action build()
	{
		TableAction action = new TableAction();
		action.prepareToShowColumn(this.table, this.columns);
		
		this.getAction().addAtomicAction(action);
		
		// Compared by reference; when both are the same object a single step suffices, so the
		// columns are not shown twice on one table.
		if(originalTable!=table)
		{	
			action = new TableAction();
			action.prepareToShowColumn(this.originalTable, this.columns);
			
			this.getAction().addAtomicAction(action);
		}
		return this.getAction();
	}
}
