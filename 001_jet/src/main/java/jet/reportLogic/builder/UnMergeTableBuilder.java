/*
 * Builds an editing action that un-merges a cell in a table, adding one step for the table and
 * cell given and, when the report maps the table to a different original, a second step on that
 * original table with the cell's own original.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class UnMergeTableBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	
	private JetRptTableCell cell;
	private JetRptTableCell originalCell;
	
	public UnMergeTableBuilder( Object report, Object table, Object cell)
	{
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.originalTable = (JetRptNewTable)this.getOriginalObject(this.report, this.table);
		this.cell = (JetRptTableCell)cell;
		this.originalCell = (JetRptTableCell)this.getOriginalObject(this.report, this.cell);
	}
	
	public Action build()
	{
		TableAction action = new TableAction();
		action.prepareToUnMerge(this.table, this.cell);
		
		this.getAction().addAtomicAction(action);
		
		// Only the table references decide whether the second step is added; the original cell
		// resolved in the constructor is paired with the original table.
		if(originalTable!=table)
		{	
			action = new TableAction();
			action.prepareToUnMerge(this.originalTable, this.originalCell);
			
			this.getAction().addAtomicAction(action);
		}
		return this.getAction();
	}
}
