/*
 * Queues removal of one subreport from its parent as a single OtherObjectAction with the fixed
 * code 67, the code the type chains in the other builders give a JRObjectTemplate.
 */
package jet.reportLogic.builder;

import jet.report.JetRptSubReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportset.JetRptReport;

public class RemoveSubReportActionBuilder extends RemovingActionBuilder{
	private JetRptReport report;
	private JetRptSubReport subReport;
	
	public RemoveSubReportActionBuilder(Object report,Object subReport){
		this.report = (JetRptReport)report;
		// The cast happens here, so an object of another type fails at construction.
		this.subReport = (JetRptSubReport)subReport;
	}
	
	public Action build() {
		OtherObjectAction atomicAction = new OtherObjectAction();
		atomicAction.prepareToRemove(67,this.report,
									 this.subReport.getParent(),this.subReport);
		getAction().addAtomicAction(atomicAction);
		
		return getAction();
	}
}
