/*
 * Puts a set of report objects into a newly created form. build first picks the container for the
 * form. It then creates the form through a FormAction and inserts it with an OtherObjectAction.
 * Last, a second FormAction adds the objects to it, so the form is inserted before the objects go
 * into it.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptForm;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class AddObjectsToNearFormActionBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private Vector objects;

	public AddObjectsToNearFormActionBuilder(JetRptReport report, Vector objects) {
		this.report = report;
		this.objects = objects;
	}

	public Action build() {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		JetObject container = null;

		// A single containable object that is not a multi-value container becomes the container
		// itself.
		if (objects.size() == 1) {
			JetRptObject obj = (JetRptObject) objects.elementAt(0);
			if (obj instanceof JetContainable
					&& !(obj instanceof JetRptMultiValueContainer)) {
				container = obj;
			}
		}

		if (container == null) {
			// Otherwise the near parent from the component logic is used, moved up one level past
			// each of a replace element, a paragraph and a text box, checked in that order.
			container = logic.getNearParent(objects);
			if (container instanceof JetRptParaReplaceElement) {
				container = (JetObject) container.getParent();
			}
			if (container instanceof JetRptParagraph) {
				container = (JetObject) container.getParent();
			}
			if (container instanceof JetRptTextBox) {
				container = (JetObject) container.getParent();
			}
		}

		JetRptForm form = null;
		FormAction formAction = new FormAction();
		formAction.prepareToCreate();
		// create runs at once, so getCreation can return the form that the next two actions need.
		formAction.create();

		form = (JetRptForm) formAction.getCreation();
		OtherObjectAction action = new OtherObjectAction();
		action.prepareToInsert(51, report, container,
				form, 0);
		getAction().addAtomicAction(action);

		formAction = new FormAction();
		formAction.prepareToAddObjects(report, form, objects);
		getAction().addAtomicAction(formAction);

		return getAction();
	}
}
