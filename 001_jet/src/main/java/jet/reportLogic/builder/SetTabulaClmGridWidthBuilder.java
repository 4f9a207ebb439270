/*
 * Builds a tabular edit that sets the grid width of one column index through a TabulaAction. When
 * getOriginalObject yields a different tabular than the one given, the same column and width are
 * also queued for that original, in the same composite action that build() returns.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class SetTabulaClmGridWidthBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int column;
	private int gridWidth;
	
	public SetTabulaClmGridWidthBuilder(Object report, Object tabular, int column, int gridWidth) {
		this.report = (JetRptReport)report;
		this.tabular = (JetRptTabular)tabular;
		this.originalTabular = (JetRptTabular)getOriginalObject(this.report, this.tabular);
		this.column = column;
		this.gridWidth = gridWidth;
	}
	
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToSetColumnGridWidth(tabular, column, gridWidth);
		getAction().addAtomicAction(action);
		if (originalTabular != tabular) {
			TabulaAction origAction = new TabulaAction();
			origAction.prepareToSetColumnGridWidth(originalTabular, column, gridWidth);
			getAction().addAtomicAction(origAction);
		}
		
		return getAction();
	}
	
}
