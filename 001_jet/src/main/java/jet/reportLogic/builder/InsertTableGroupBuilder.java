/*
 * Builds the edit that inserts a group into a table, and repeats the same insertion on the table's
 * original object when that is a different instance.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class InsertTableGroupBuilder extends EditingActionBuilder{

	private	JetRptReport	report;

	private	JetRptNewTable	table;
	private	JetRptNewTable	originalTable;
	private	JetRptTableGroup	group;
	private	JetRptTableGroup	originalGroup;

	private	String groupName;
	private String groupValue;
	private	int		groupLevel;
	/**
	 * Forwarded to both insert actions; the six-argument constructor passes false.
	 */
	private boolean	keepOrder = false;



	/**
	 *Constructor
	 */
	public InsertTableGroupBuilder(Object report, Object table, Object group,
									String groupName, String groupValue, int groupLevel){

		this(report, table, group, groupName, groupValue, groupLevel, false);
	}


	/**
	 *Constructor
	 */
	public InsertTableGroupBuilder(Object report, Object table , Object group,
									String groupName, String groupValue, int groupLevel, boolean keepOrder){
		this.report = (JetRptReport)report;
		this.table = (JetRptNewTable)table;
		// getOriginalObject maps the table and the group to their counterparts in the report; if
		// the table maps to itself, only one action is built.
		this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
		this.group = (JetRptTableGroup)group;
		this.originalGroup = (JetRptTableGroup)getOriginalObject(this.report, this.group);

		this.groupValue = groupValue;
		this.groupName = groupName;
		this.groupLevel = groupLevel;

		this.keepOrder = keepOrder;
	}


	/**
	 *Constuction Action
	 */
	@Override
	public Action build(){

		TableAction action = new TableAction();
		action.prepareToInsertGroup(this.table, this.group, this.groupName, this.groupValue, this.groupLevel,
										keepOrder);
		getAction().addAtomicAction(action);
		// Compared by identity, so the original table gets its own action, paired with the
		// original group, only when it is a distinct object.
		if(originalTable != table){
			action = new TableAction();
			action.prepareToInsertGroup(this.originalTable, this.originalGroup, groupName, groupValue, groupLevel,
											keepOrder);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
