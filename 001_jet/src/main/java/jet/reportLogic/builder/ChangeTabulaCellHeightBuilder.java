/*
 * Builds a composite Action that sets the cell height at a given index of a tabular object. The
 * constructor resolves the report's original tabular once. build() adds a TabulaAction for the
 * tabular, and only if the original is another instance does it add a second TabulaAction with the
 * same index and height.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class ChangeTabulaCellHeightBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int index;
	private int height;

	public ChangeTabulaCellHeightBuilder(Object report, Object tabular,
										 int index, @SuppressWarnings("unused")
										 int height)
	{
		this.report = (JetRptReport)report;
		this.tabular = (JetRptTabular)tabular;
		// This needs the casts above to have run first. The lookup happens once, and build()
		// reuses its result.
		this.originalTabular = (JetRptTabular)getOriginalObject(this.report,
			this.tabular);
		this.index = index;
		this.height = height;
	}

	@Override
	public Action build()
	{
		TabulaAction tabularAction = new TabulaAction();
		tabularAction.prepareToChangeCellHeight(tabular, index, height);
		this.getAction().addAtomicAction(tabularAction);
		
		// This is an identity test. If getOriginalObject returned the tabular itself, the height
		// is applied only once.
		if (originalTabular != tabular)
		{
			TabulaAction originTabularAction = new TabulaAction();
			originTabularAction.prepareToChangeCellHeight(originalTabular, index, height);
			this.getAction().addAtomicAction(originTabularAction);
		}
		
		return getAction();
	}
}
