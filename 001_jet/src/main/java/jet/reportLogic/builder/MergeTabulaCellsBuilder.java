/*
 * Queues a merge of tabular cells by index, and repeats it on the original tabular when a
 * different object with the same instance name exists.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class MergeTabulaCellsBuilder extends EditingActionBuilder
{

	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private IntVector indexes;

	public MergeTabulaCellsBuilder(Object report, Object tabular, IntVector indexes)
	{
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.indexes = indexes;
	}

    @Override
    public Action build()
    {
	TabulaAction tabularAction = new TabulaAction();
	tabularAction.prepareToMerge(tabular, indexes);
	getAction().addAtomicAction(tabularAction);

	if(originalTabular != tabular)
	{
	    TabulaAction tabularAction1 = new TabulaAction();
	    // The same IntVector of indexes goes to both merges; no separate indexes are computed for
	    // the original.
	    tabularAction1.prepareToMerge(originalTabular, indexes);
	    getAction().addAtomicAction(tabularAction1);
	} 
	return this.getAction();
    }
   
}
