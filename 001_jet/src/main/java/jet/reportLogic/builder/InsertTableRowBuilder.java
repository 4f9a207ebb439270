/*
 * Builds the edit that inserts a row at rowIndex into a table, repeating the same insertion on the
 * original table when getOriginalObject returns a different object.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class InsertTableRowBuilder extends EditingActionBuilder{

	/**
	 * Row-type codes that callers pass as rowType; this class forwards the value without checking
	 * it.
	 */
	public static final int TABLE_HEADER = 0;
	public static final int TABLE_FOOTER = 1;
	public static final int TABLE_DETAIL = 2;
	public static final int TABLE_GROUPHEADER = 3;
	public static final int TABLE_GROUPFOOTER = 4;


	private	JetRptReport	report;
	private	JetRptNewTable	table;
	private	JetRptNewTable	originalTable;
	private	int rowIndex;
	private int	rowType;
	private int	rowOption;


	/**
	 *Constructor
	 */
	public InsertTableRowBuilder(Object report, Object table, int rowIndex, int rowType, int rowOption){
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
		this.rowIndex = rowIndex;
		this.rowType = rowType;
		this.rowOption = rowOption;
	}


	/**
	 *Constuction Action
	 */
	@Override
	public Action build(){
		TableAction action = new TableAction();
		action.prepareToInsertRow(table, rowIndex, rowType, rowOption);
		getAction().addAtomicAction(action);
		// The original table receives the same rowIndex, rowType and rowOption as the table being
		// edited.
		if(originalTable != table){
			action = new TableAction();
			action.prepareToInsertRow(originalTable, rowIndex, rowType, rowOption);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}

}
