/*
 * Builds the edit that inserts a row of the given type into a tabular object, and repeats the same
 * TabulaAction on the original tabular when that is a separate instance.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class InsertTabulaRowBuilder extends EditingActionBuilder{


	private	JetRptReport	report;
	private	JetRptTabular	table;
	private	JetRptTabular	originalTabular;
	private int rowIndex;
	private int rowType;


	/**
	 *Constructor
	 */
	public InsertTabulaRowBuilder(Object report, Object table, int rowIndex, int rowType){
		this.report = (JetRptReport)report;
		this.table = (JetRptTabular)table;
		// Resolved once at construction; if it is the same instance as table, build adds a single
		// action.
		this.originalTabular = (JetRptTabular)getOriginalObject(this.report, this.table);
		this.rowIndex = rowIndex;
		this.rowType = rowType;
	}


	/**
	 *Constuction Action
	 */
	@Override
	public Action build(){
		TabulaAction action = new TabulaAction();
		action.prepareToInsertRow(table, rowIndex, rowType);
		getAction().addAtomicAction(action);
		// Identity comparison, so the mirrored insert uses the same rowIndex and rowType only for
		// a distinct original.
		if(originalTabular != table){
			action = new TabulaAction();
			action.prepareToInsertRow(originalTabular, rowIndex, rowType);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}

}
