/*
 * Builds an editing action that inserts an event for rendering. The constructor keeps the target,
 * event type, parameter array and data exactly as given, and build passes them with the report to
 * one EventAction added through getAction().
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.EventAction;
import jet.reportset.JetRptReport;

public class AddEventBuilder extends EditingActionBuilder {
	JetRptReport report;
	Object target;

	int eventType;
	int[] eventParams;
	Object eventData;

	public AddEventBuilder(Object report, Object target, int eventType,
			int[] eventParams, Object eventData) {
		this.report = (JetRptReport) report;
		this.target = target;
		this.eventType = eventType;
		this.eventParams = eventParams;
		this.eventData = eventData;
	}

	public Action build() {
		EventAction action = new EventAction();
		action.prepareToInsertEventToRender(report, target, eventType,
				eventParams, eventData);
		getAction().addAtomicAction(action);

		return getAction();
	}
}
