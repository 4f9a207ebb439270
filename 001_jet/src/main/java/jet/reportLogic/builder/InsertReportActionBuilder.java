/*
 * Builds an action that adds a report to a report set, passing -1 as the index to
 * ReportAction.prepareToInsert.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class InsertReportActionBuilder extends InsertingActionBuilder{
	
	private JetRptReportSet reportSet;
	private JetRptReport report;

/**
 * Both arguments are cast directly, so they must be a JetRptReportSet and a JetRptReport.
 */
public InsertReportActionBuilder(Object reportSet, Object report) {
	this.reportSet = (JetRptReportSet) reportSet;
	this.report = (JetRptReport) report;
}

public Action build() {
	ReportAction insertReportAction = new ReportAction();
	insertReportAction.prepareToInsert(reportSet, report, -1);
	this.getAction().addAtomicAction(insertReportAction);
	
	return this.getAction();
}
}
