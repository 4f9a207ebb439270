/*
 * Builds an editing property action that turns a report's columned setting on or off, by preparing
 * one ReportAction and adding it to the inherited composite action that build() returns.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;
import jet.reportset.JetRptReport;

public class SetReportColumnedActionBuilder extends EditingPropertyActionBuilder {
	private JetRptReport report;
	private boolean columned;
	
	public SetReportColumnedActionBuilder(Object report, boolean columned) {
		this.report = (JetRptReport)report;
		this.columned = columned;
	}
	
	@Override
	public Action build() {
		ReportAction action = new ReportAction();
		action.prepareToSetColumned(report, columned);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
