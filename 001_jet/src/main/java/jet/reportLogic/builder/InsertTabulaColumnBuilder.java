/*
 * Builds the edit that inserts a column of the given type into a tabular object, and repeats the
 * same TabulaAction on the original tabular when that is a separate instance.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class InsertTabulaColumnBuilder extends EditingActionBuilder{


	private	JetRptReport	report;
	private	JetRptTabular	table;
	private	JetRptTabular	originalTabular;
	private int colIndex;
	private int colType;


	/**
	 *Constructor
	 */
	public InsertTabulaColumnBuilder(Object report, Object table, int colIndex, int colType){
		this.report = (JetRptReport)report;
		this.table = (JetRptTabular)table;
		// Resolved once at construction; if it is the same instance as table, build adds a single
		// action.
		this.originalTabular = (JetRptTabular)getOriginalObject(this.report, this.table);
		this.colIndex = colIndex;
		this.colType = colType;
	}


	/**
	 *Constuction Action
	 */
	@Override
	public Action build(){
		TabulaAction action = new TabulaAction();
		action.prepareToInsertColumn(table, colIndex, colType);
		getAction().addAtomicAction(action);
		// Identity comparison, so the mirrored insert uses the same colIndex and colType only for
		// a distinct original.
		if(originalTabular != table){
			action = new TabulaAction();
			action.prepareToInsertColumn(originalTabular, colIndex, colType);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}

}
