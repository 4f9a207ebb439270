/*
 * Builds a tabular edit that sets two values, spacing and borderSpacing, through one TabulaAction.
 * It adds a second identical edit for the original tabular when getOriginalObject resolves to a
 * different object. Both actions go into the inherited composite action that build() returns.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class SetTabulaBorderSpacingBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int spacing;
	private int borderSpacing;
	
	public SetTabulaBorderSpacingBuilder(Object report, Object tabular, int spacing, int borderSpacing) {
		this.report = (JetRptReport)report;
		this.tabular = (JetRptTabular)tabular;
		this.originalTabular = (JetRptTabular)getOriginalObject(this.report, this.tabular);
		this.spacing = spacing;
		this.borderSpacing = borderSpacing;
	}
	
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToSetBorderSpacing(tabular, spacing, borderSpacing);
		getAction().addAtomicAction(action);
		if (originalTabular != tabular) {
			TabulaAction origAction = new TabulaAction();
			origAction.prepareToSetBorderSpacing(originalTabular, spacing, borderSpacing);
			getAction().addAtomicAction(origAction);
		}
		return getAction();
	}
}
