/*
 * Queues one EventAction that removes all events of a target object in a report, passing the
 * object through without a cast.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.EventAction;
import jet.reportset.JetRptReport;

public class RemoveEventBuilder extends EditingActionBuilder {
	JetRptReport report;
	Object target;
	
	public RemoveEventBuilder(Object rpt, Object obj) {
	  this.report = (JetRptReport) rpt;
	  this.target = obj;
	}
	
	public Action build() {
		EventAction action = new EventAction();
		action.prepareToRemoveAllEvents(report, target);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
