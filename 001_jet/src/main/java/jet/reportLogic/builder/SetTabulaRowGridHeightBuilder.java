/*
 * Builds a tabular edit that sets the grid height of one row index through a TabulaAction. When
 * getOriginalObject yields a different tabular than the one given, the same row and height are
 * also queued for that original, in the same composite action that build() returns.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class SetTabulaRowGridHeightBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int row;
	private int gridHeight;
	
	public SetTabulaRowGridHeightBuilder(Object report, Object tabular, int row, int gridHeight) {
		this.report = (JetRptReport)report;
		this.tabular = (JetRptTabular)tabular;
		this.originalTabular = (JetRptTabular)getOriginalObject(this.report, this.tabular);
		this.row = row;
		this.gridHeight = gridHeight;
	}
	
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToSetRowGridHeight(tabular, row, gridHeight);
		getAction().addAtomicAction(action);
		if (originalTabular != tabular) {
			TabulaAction origAction = new TabulaAction();
			origAction.prepareToSetRowGridHeight(originalTabular, row, gridHeight);
			getAction().addAtomicAction(origAction);
		}
		return getAction();
	}

	
}
