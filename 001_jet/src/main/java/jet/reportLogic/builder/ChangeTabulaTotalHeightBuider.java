/*
 * Builds a composite Action that sets the total height of a tabular object. The constructor
 * resolves the report's original tabular once. build() adds a TabulaAction for the tabular, plus a
 * second TabulaAction with the same height when that original is a distinct instance.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class ChangeTabulaTotalHeightBuider extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int height;
	
	public ChangeTabulaTotalHeightBuider(Object report, Object tabular,
			@SuppressWarnings("unused") int height)
	{
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		// This must follow the casts, since it uses the cast fields. build() reuses the instance
		// found here.
		this.originalTabular = (JetRptTabular) getOriginalObject(
			this.report, this.tabular);
		this.height = height;
	}
	
	@Override
	public Action build()
	{
		TabulaAction tabularAction = new TabulaAction();
		tabularAction.prepareToChangeTotalHeight(tabular, height);
		this.getAction().addAtomicAction(tabularAction);
		
		// An identity check keeps the height from being applied twice when the tabular has no
		// separate original.
		if (originalTabular != tabular)
		{
			TabulaAction originTabularAction = new TabulaAction();
			originTabularAction.prepareToChangeTotalHeight(originalTabular, height);
			this.getAction().addAtomicAction(originTabularAction);
		}
		
		return getAction();
	}
}
