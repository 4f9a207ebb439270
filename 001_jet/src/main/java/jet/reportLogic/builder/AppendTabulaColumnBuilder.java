/*
 * Builds an editing action that appends a column to a tabular object. The constructor looks up the
 * tabular's original object. build adds one append for the given tabular, plus a second for the
 * original when the two are different instances, so both copies gain the column.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class AppendTabulaColumnBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular targetTabular;

	public AppendTabulaColumnBuilder(Object report, Object tabular) {
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		targetTabular = (JetRptTabular) getOriginalObject(this.report,
				this.tabular);
	}

	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToAppendColumn(tabular);
		getAction().addAtomicAction(action);

		if (targetTabular != tabular) {
			action = new TabulaAction();
			action.prepareToAppendColumn(targetTabular);
			getAction().addAtomicAction(action);
		}

		return getAction();
	}
}
