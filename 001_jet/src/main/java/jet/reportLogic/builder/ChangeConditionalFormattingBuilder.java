/*
 * Builds a composite Action that applies a set of conditional-formatting conditions to a report
 * object. build() first adds one ConditionalFormattingAction for the target. It then asks
 * getOriginalObject for the report's original counterpart, and only when that is a different
 * instance does it add a second action with the same conditions, so both copies change together.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ConditionalFormattingAction;
import jet.reportset.JetRptReport;

public class ChangeConditionalFormattingBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JRObjectTemplate target;
	private Vector conditions;

	@SuppressWarnings("unchecked")
	public ChangeConditionalFormattingBuilder(Object report, Object target,
		Vector conditions)
	{
		// The casts throw ClassCastException at construction if report or target has another type.
		// The conditions Vector is kept by reference, and both actions get that same instance.
		this.report = (JetRptReport) report;
		this.target = (JRObjectTemplate) target;
		this.conditions = conditions;
	}

	@Override
	public Action build()
	{
		ConditionalFormattingAction originAction = new ConditionalFormattingAction();
		originAction
			.prepareToEditConditionalFormatting(target, conditions);
		getAction().addAtomicAction(originAction);
		JRObjectTemplate originalTarget = (JRObjectTemplate) getOriginalObject(
			report, target);
		// This is an identity comparison. When getOriginalObject hands back the target itself,
		// only one action is recorded, so the same object is not edited twice.
		if (originalTarget != target)
		{
			ConditionalFormattingAction originalEditAction = new ConditionalFormattingAction();
			originalEditAction
				.prepareToEditConditionalFormatting(
					originalTarget, conditions);
			getAction().addAtomicAction(originalEditAction);
		}
		return getAction();
	}
}
