/*
 * Builds the editing action for a go-to navigation step. build() creates one GoToAction, prepares
 * it with prepareToGoTo using all seven stored arguments and appends it to the shared action from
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

public class GoToActionBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptDataContainer dataContainer;
	private JetRptGroupPanel groupPanel;
	private ReportViewCenter viewCenter;
	private GoToInfoCenter goToInfoCenter;
	/**
	 * Both arrays are stored as the caller's references, so the caller's changes before build()
	 * reach prepareToGoTo.
	 */
	private int[] indexes;
	private DbValue[] values;
	
	public GoToActionBuilder(Object report , 
			                 Object dataContainer , 
			                 Object groupPanel , 
			                 ReportViewCenter viewCenter , 
			                 GoToInfoCenter goToInfoCenter , 
			                 int[] indexes , 
			                 DbValue[] values)
	{
		// The untyped arguments are cast at construction, so a mismatched report, container or
		// group panel fails here with ClassCastException.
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
		action.prepareToGoTo(report , 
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
