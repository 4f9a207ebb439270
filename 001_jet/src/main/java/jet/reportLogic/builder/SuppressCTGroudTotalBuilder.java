/*
 * Builds an editing action with one crosstab step that sets the suppression handled by
 * prepareToSuppressGroudTotal, forwarding the all and suppressGroudTotal flags unchanged.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SuppressCTGroudTotalBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptCTCrossTab crossTab;
	
	private boolean all;
	private boolean suppressGroudTotal;
	
	public SuppressCTGroudTotalBuilder( Object report, 
										Object crossTab, 
										boolean all, 
										boolean suppressGroudTotal)
	{
		this.report = (JetRptReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
		
		this.all = all;
		this.suppressGroudTotal = suppressGroudTotal;
	}
	
	/**
	 * No original crosstab is looked up, so exactly one atomic step is added before the
	 * accumulated action is returned.
	 */
	public Action build()
	{
		CrosstableAction action = new CrosstableAction();
		action.prepareToSuppressGroudTotal(this.crossTab, all, suppressGroudTotal);
		
		this.getAction().addAtomicAction(action);
		
		return this.getAction();
	}
}
