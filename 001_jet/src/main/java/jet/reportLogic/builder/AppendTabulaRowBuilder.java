/*
 * Builds an editing action that appends a row to a tabular object. The original object is looked
 * up once in the constructor, and build queues an append on the given tabular and, if the original
 * is a separate instance, another on it, keeping both row counts in step.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class AppendTabulaRowBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular targetTabular;

	public AppendTabulaRowBuilder(Object report, Object tabular) {
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		targetTabular = (JetRptTabular) getOriginalObject(this.report,
				this.tabular);
	}

	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToAppendRow(tabular);
		getAction().addAtomicAction(action);

		if (targetTabular != tabular) {
			action = new TabulaAction();
			action.prepareToAppendRow(targetTabular);
			getAction().addAtomicAction(action);
		}

		return getAction();
	}
}
