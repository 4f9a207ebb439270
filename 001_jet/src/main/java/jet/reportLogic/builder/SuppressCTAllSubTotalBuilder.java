/*
 * Builds an editing action with a single crosstab step that sets sub-total suppression, passing
 * the all flag and the suppress flag straight through.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SuppressCTAllSubTotalBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptCTCrossTab crossTab;
	
	private boolean all;
	private boolean suppressSubTotal;
	
	public SuppressCTAllSubTotalBuilder( Object report, 
										Object crossTab, 
										boolean all, 
										boolean suppressSubTotal)
	{
		this.report = (JetRptReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
		
		this.all = all;
		this.suppressSubTotal = suppressSubTotal;
	}
	
	/**
	 * Unlike the table and paragraph builders, no original object is resolved here, so only the
	 * crosstab passed in receives the step.
	 */
	public Action build()
	{
		CrosstableAction action = new CrosstableAction();
		action.prepareToSuppressSubTotal(this.crossTab, all, suppressSubTotal);
		
		this.getAction().addAtomicAction(action);
		
		return this.getAction();
	}
}
