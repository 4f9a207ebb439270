/*
 * Builds an editing action that adds the given objects to an existing form: build passes the
 * report, form and object vector to one FormAction and adds it through getAction().
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptForm;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;
import jet.reportset.JetRptReport;

public class AddObjectToFormActionBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private Vector objects;
	private JetRptForm form;

	/**
	 * @param objects
	 * @param form
	 */
	public AddObjectToFormActionBuilder(JetRptReport report, JetRptForm form,
			Vector objects) {
		this.report = report;
		this.form = form;
		this.objects = objects;
	}

	public Action build() {
		FormAction action = new FormAction();
		action.prepareToAddObjects(report, form, objects);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
