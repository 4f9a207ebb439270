/*
 * Builds the action that adds a page panel to a report: the constructor casts both arguments, and
 * build wraps one PagePanelAction prepared with them in the action returned by getAction().
 */
package jet.reportLogic.builder;

import jet.report.JetRptPagePanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PagePanelAction;
import jet.reportset.JetRptReport;

public class AddPagePanelActionBuilder extends InsertingActionBuilder {
	private JetRptReport report;
	private JetRptPagePanel panel;

	public AddPagePanelActionBuilder(Object report, Object panel) {
		this.report = (JetRptReport) report;
		this.panel = (JetRptPagePanel) panel;
	}

	public Action build() {
		PagePanelAction action = new PagePanelAction();
		action.prepareToAdd(report, panel);

		getAction().addAtomicAction(action);
		return getAction();
	}
}
