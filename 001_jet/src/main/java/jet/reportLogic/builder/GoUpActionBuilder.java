/*
 * Builds the editing action for a go-up navigation step. build() creates one GoToAction, prepares
 * it with prepareToGoUp using all stored arguments and appends it to the shared action returned by
 * getAction().
 */
package jet.reportLogic.builder;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GoToAction;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class GoUpActionBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptDataContainer dataContainer;
	private JetRptGroupPanel groupPanel;
	private ReportViewCenter viewCenter;
	private GoToInfoCenter goToInfoCenter;
	/**
	 * The arrays are held by reference, so their contents at the time of build() are what
	 * prepareToGoUp receives.
	 */
	private int[] indexes;
	private DbValue[] values;
	
	public GoUpActionBuilder(Object report , 
			                 Object dataContainer , 
			                 Object groupPanel , 
			                 ReportViewCenter viewCenter , 
			                 GoToInfoCenter goToInfoCenter , 
			                 int[] indexes , 
			                 DbValue[] values)
	{
		// The Object parameters are cast here, so a wrong type throws ClassCastException when the
		// builder is created, not in build().
		this.report = (JetRptReport)report;
		this.dataContainer = (JetRptDataContainer)dataContainer;
		this.groupPanel = (JetRptGroupPanel)groupPanel;
		this.viewCenter = viewCenter;
		this.goToInfoCenter = goToInfoCenter;
		this.indexes = indexes;
		this.values = values;
	}
	
	@Override
	public Action build()
	{
		GoToAction action = new GoToAction();
		action.prepareToGoUp(report , 
				             dataContainer , 
				             groupPanel , 
				             viewCenter , 
				             goToInfoCenter , 
				             indexes , 
				             values);
		this.getAction().addAtomicAction(action);
		return this.getAction();
	}
}
