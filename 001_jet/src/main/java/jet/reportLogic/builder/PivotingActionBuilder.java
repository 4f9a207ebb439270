/*
 * Base for builders that pivot an existing object. Each instance holds one Action for subclasses
 * to fill, and can swap an object for the report's own object of the same instance name.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/**
 * Base of the builders that pivot an object (a crosstab, a table, a group): pivoting edits the
 * object, so the builder type is BUILDER_TYPE_EDIT_OBJECT.
 */
public abstract class PivotingActionBuilder implements ActionBuilder {

	private int builderType;
	private Action action;

	protected PivotingActionBuilder() {
		builderType = BuilderConstant.BUILDER_TYPE_EDIT_OBJECT;
		// Each builder starts with its own empty Action; subclass build methods add their atomic
		// actions to it.
		action = new Action();
	}

	public int getBuilderType() {
		return builderType;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * The object of the report that has the instance name of obj, or obj itself when the report
	 * has none.
	 */
	protected Object getOriginalObject(Object report, Object obj) {
		if (report == null) {
			return obj;
		}
		// Finds the object by instance name in the root of the report's tree, so a copy passed as
		// obj is replaced by the report's object of that name. The casts throw ClassCastException
		// unless report is a JetRptReport and obj a JetRptObject.
		JetRptObject root = (JetRptObject) JetObject.getRoot((JetRptReport) report);
		JetRptObject object = (JetRptObject) root.nameToObject(((JetRptObject) obj).getInstName());
		return object == null ? obj : object;
	}
}
