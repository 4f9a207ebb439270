/*
 * Builds the edit that inserts an inline row into a table, optionally under a group, and mirrors
 * the insertion onto the original table when that is a separate object.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class InsertTableInlineRowBuilder extends EditingActionBuilder{


	/**
	 * Row-type codes callers pass as type; the builder forwards rowType to the actions without
	 * checking it.
	 */
	public static final int TABLE_HEADER = 0;
	public static final int TABLE_FOOTER = 1;
	public static final int TABLE_DETAIL = 2;
	public static final int TABLE_GROUPHEADER = 3;
	public static final int TABLE_GROUPFOOTER = 4;


	private	JetRptReport	report;
	private	JetRptTableGroup group;

	private int rowType;
	private int rowSpan;
	private int colSpan;

	private	JetRptNewTable	table;
	private	JetRptNewTable	originalTable;

	/**
	 *Constructor
	 */
	public InsertTableInlineRowBuilder(Object report, Object table, Object group, int type, int rowSpan, int colSpan){
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
		// May be null; build then passes null as the group to both actions.
		this.group = (JetRptTableGroup)group;

		this.rowType = type;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

	/**
	 *Constuction Action
	 */
	@Override
	public Action build(){
		TableAction action = new TableAction();
		action.prepareToInsertInlineRow(table, group, rowType, rowSpan, colSpan);
		getAction().addAtomicAction(action);
		// Identity check: when the report maps the table to itself, only one action is added.
		if(originalTable != table){
			action = new TableAction();
			// Maps the group to its original on the original table, as the group builder does.
			JetRptTableGroup originalGroup = group == null ? null : (JetRptTableGroup)getOriginalObject(report, group);
			action.prepareToInsertInlineRow(originalTable, originalGroup, rowType, rowSpan, colSpan);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}

}
