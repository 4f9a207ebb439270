/*
 * Builds a compound action that removes one group from a table. It adds one TableAction for the
 * given table and group, and a second for the original table and original group when the original
 * table is a different object. Both originals are looked up once, in the constructor.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class RemoveTableGroupBuilder extends EditingActionBuilder {
    private JetRptReport     report = null;
    private JetRptNewTable   table = null;
    private JetRptNewTable   originalTable = null;
    private JetRptTableGroup group = null;
    private JetRptTableGroup originalGroup = null;
    
    public RemoveTableGroupBuilder(Object report, Object table, Object group) {
        this.report = (JetRptReport)report;
        this.table = (JetRptNewTable)table;
        this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
        this.group = (JetRptTableGroup)group;
        this.originalGroup = (JetRptTableGroup)getOriginalObject(this.report, this.group);
    }
    
    public Action build() {
        TableAction action = new TableAction();
        action.prepareToRemoveGroup(this.table, this.group);
        getAction().addAtomicAction(action);
        // Only the table references are compared; originalGroup is used as looked up, even when it
        // is the same object as group.
        if (this.originalTable != this.table) {
            action = new TableAction();
            action.prepareToRemoveGroup(this.originalTable, this.originalGroup);
            getAction().addAtomicAction(action);
        }
        return getAction();
    }
}
