/*
 * Builds the editing action for a go-down navigation step. build() creates one GoToAction,
 * prepares it with prepareToGoDown using every stored argument and appends it to the shared action
 * returned by getAction().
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

public class GoDownActionBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptDataContainer dataContainer;
	private JetRptGroupPanel groupPanel;
	private ReportViewCenter viewCenter;
	private GoToInfoCenter goToInfoCenter;
	/**
	 * The index and value arrays are kept as references, not copied, so any change the caller
	 * makes to them before build() reaches prepareToGoDown.
	 */
	private int[] indexes;
	private DbValue[] values;
	
	public GoDownActionBuilder(Object report , 
			                   Object dataContainer , 
			                   Object groupPanel , 
			                   ReportViewCenter viewCenter , 
			                   GoToInfoCenter goToInfoCenter , 
			                   int[] indexes , 
			                   DbValue[] values)
	{
		// The report, data container and group panel arrive as Object and are cast here, so a
		// wrong type throws ClassCastException at construction rather than in build().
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
		action.prepareToGoDown(report , 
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
