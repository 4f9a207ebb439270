/*
 * Builds a composite Action that sets the cell width at a given index of a tabular object. The
 * report's original tabular is looked up once, in the constructor. build() adds a TabulaAction for
 * the tabular, and only when the original is a separate instance does it add a second TabulaAction
 * with the same index and width.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class ChangeTabulaCellWidthBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int index;
	private int width;
	
	public ChangeTabulaCellWidthBuilder(Object report, Object tabular,
			int index, @SuppressWarnings("unused") int width)
	{
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		// This follows the casts because it reads the cast fields. The lookup happens once, and
		// every build() call reuses its result.
		this.originalTabular = (JetRptTabular) getOriginalObject(
			this.report, this.tabular);
		this.index = index;
		this.width = width;
	}
	
	@Override
	public Action build()
	{
		TabulaAction tabularAction = new TabulaAction();
		tabularAction.prepareToChangeCellWidth(tabular, index, width);
		this.getAction().addAtomicAction(tabularAction);
		
		// When the original is the same object, only the first action is recorded, so the width is
		// applied once.
		if (originalTabular != tabular)
		{
			TabulaAction originTabularAction = new TabulaAction();
			originTabularAction.prepareToChangeCellWidth(originalTabular, index,
				width);
			this.getAction().addAtomicAction(originTabularAction);
		}
		
		return getAction();
	}
}
