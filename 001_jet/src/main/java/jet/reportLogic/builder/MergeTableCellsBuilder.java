/*
 * Queues a cell merge on the given table. When the table resolves by instance name to a different
 * original object, the same merge is queued on that original table with the original cells. All
 * originals are resolved once in the constructor.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class MergeTableCellsBuilder extends EditingActionBuilder
{

	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private Vector cells;
	private Vector originalCells;

	public MergeTableCellsBuilder(Object report, Object table, Vector cells)
	{
		this.report = (JetRptReport) report;

		this.table = (JetRptNewTable) table;
		originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);

		this.cells = cells;
		// Each cell is mapped to its original in order, so positions stay aligned with cells; a
		// cell with no same-named match stays as itself.
		originalCells = new Vector(cells.size());
		for (int ii = 0; ii < cells.size(); ii++)
		{
			originalCells.add(getOriginalObject(this.report, cells.get(ii)));
		}
	}

	@Override
	public Action build()
	{
		TableAction tableAction = new TableAction();
		tableAction.prepareToMergeCells(table, cells);
		getAction().addAtomicAction(tableAction);

		// Only the table's identity decides the second merge; the cells are not compared.
		if(originalTable != table)
		{
			TableAction tableAction1 = new TableAction();
			tableAction1.prepareToMergeCells(originalTable, originalCells);
			getAction().addAtomicAction(tableAction1);
		}
		return this.getAction();
	}

}
