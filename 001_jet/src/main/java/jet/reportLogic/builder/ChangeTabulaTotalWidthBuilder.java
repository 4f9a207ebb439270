/*
 * Builds a composite Action that sets the total width of a tabular object. The report's original
 * tabular is found once, in the constructor. build() adds a TabulaAction for the tabular, plus a
 * second TabulaAction with the same width when that original is a distinct instance.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class ChangeTabulaTotalWidthBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int width;
	
	public ChangeTabulaTotalWidthBuilder(Object report, Object tabular,
			@SuppressWarnings("unused") int width)
	{
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		// This runs after the casts because it reads the cast fields. Its result is fixed for
		// every later build() call.
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report,
			this.tabular);
		this.width = width;
	}
	
	@Override
	public Action build()
	{
		TabulaAction tabularAction = new TabulaAction();
		tabularAction.prepareToChangeTotalWidth(tabular, width);
		this.getAction().addAtomicAction(tabularAction);
		
		// When the original is the tabular itself, only one action is recorded.
		if (originalTabular != tabular)
		{
			TabulaAction originTabularAction = new TabulaAction();
			originTabularAction.prepareToChangeTotalWidth(originalTabular, width);
			this.getAction().addAtomicAction(originTabularAction);
		}
		
		return getAction();
	}
}
