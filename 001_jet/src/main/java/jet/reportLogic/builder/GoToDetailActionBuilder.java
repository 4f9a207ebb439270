/*
 * Builds the editing action that navigates to a detail target. build() creates one GoToAction,
 * prepares it with prepareToGoToDetail, passing a report object as the target where the other
 * navigation builders pass a group panel, and appends it to the shared action.
 */
package jet.reportLogic.builder;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GoToAction;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class GoToDetailActionBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptDataContainer dataContainer;
	/**
	 * Typed as a general report object rather than a group panel, so any JetRptObject is accepted
	 * as the navigation target.
	 */
	private JetRptObject target;
	private ReportViewCenter viewCenter;
	private GoToInfoCenter goToInfoCenter;
	private int[] indexes;
	private DbValue[] values;
	
	public GoToDetailActionBuilder(Object report , 
			                       Object dataContainer , 
			                       Object target , 
			                       ReportViewCenter viewCenter , 
			                       GoToInfoCenter goToInfoCenter , 
			                       int[] indexes , 
			                       DbValue[] values)
	{
		// Casting here makes a wrong report, container or target type fail when the builder is
		// created.
		this.report = (JetRptReport)report;
		this.dataContainer = (JetRptDataContainer)dataContainer;
		this.target = (JetRptObject)target;
		this.viewCenter = viewCenter;
		this.goToInfoCenter = goToInfoCenter;
		this.indexes = indexes;
		this.values = values;
	}
	
	@Override
	public Action build()
	{
		GoToAction action = new GoToAction();
		action.prepareToGoToDetail(report , 
				                   dataContainer , 
				                   target , 
				                   viewCenter , 
				                   goToInfoCenter , 
				                   indexes , 
				                   values);
		this.getAction().addAtomicAction(action);
		return this.getAction();
	}
}
