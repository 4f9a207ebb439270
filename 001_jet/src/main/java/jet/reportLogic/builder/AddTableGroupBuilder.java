/*
 * Builds an editing action that adds a group to a new-style table, optionally keeping existing
 * groups. The constructor looks up the table's original object with getOriginalObject. build
 * always prepares the add on the given table. When the original is a different instance, build
 * repeats the add on the original, with the group mapped to its original in the same way.
 */
package jet.reportLogic.builder;

import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class AddTableGroupBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable targetTable;
	private JetRptObject group;
	private String groupName;
	private String groupTitle;
	private boolean keepExisting = false;

	/**
	 * @param report
	 * @param table
	 * @param group
	 */
	public AddTableGroupBuilder(Object report, Object table, Object group,
			String groupName, String groupTitle) {
		// keepExisting defaults to false.
		this(report, table, group, groupName, groupTitle, false);
	}

	public AddTableGroupBuilder(Object report, Object table, Object group,
			String groupName, String groupTitle, boolean keepExisting) {
		this.report = (JetRptReport) report;
		this.table = (JetRptNewTable) table;
		// Resolved once at construction, so build compares against this stored instance.
		targetTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.group = (JetRptObject) group;
		this.groupTitle = groupTitle;
		this.groupName = groupName;
		this.keepExisting = keepExisting;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToAddGroup(table, group, groupName, groupTitle,
				keepExisting);
		getAction().addAtomicAction(action);

		if (targetTable != table) {
			if (group != null) {
				// A null group is passed on to the second add without mapping.
				group = (JetRptTableGroup) getOriginalObject(report, group);
			}
			action = new TableAction();
			action.prepareToAddGroup(targetTable, group, groupName, groupTitle,
					keepExisting);
			getAction().addAtomicAction(action);
		}

		return getAction();
	}
}
