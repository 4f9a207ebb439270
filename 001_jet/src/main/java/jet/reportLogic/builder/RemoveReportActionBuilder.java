/*
 * Builds the action that removes one report from a report set: a single ReportAction prepared with
 * both, appended to getAction() and returned.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class RemoveReportActionBuilder extends RemovingActionBuilder{
	private JetRptReportSet reportSet;
	private JetRptReport    report;

	/**
	 * Both arguments are cast at once, so wrong types fail here with ClassCastException.
	 */
	public RemoveReportActionBuilder(Object reportSet,Object report){
		this.reportSet = (JetRptReportSet)reportSet;
		this.report    = (JetRptReport)report;
	}
	
	public Action build() {
		ReportAction atomicAction = new ReportAction();
		atomicAction.prepareToRemove(this.reportSet,this.report);
		getAction().addAtomicAction(atomicAction);
		
		return getAction();
	}
}
