/*
 * Builds a compound action that removes the given table rows, one TableAction per row, first on
 * the table and then, if it is a different object, on its original.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class RemoveTableRowsBuilder extends EditingActionBuilder {
    private JetRptReport   report = null;
    private JetRptNewTable table = null;
    private JetRptNewTable originalTable = null;
    private int[]          rows = null;

    public RemoveTableRowsBuilder(Object report, Object table, int[] rows) {
        this.report = (JetRptReport)report;
        this.table = (JetRptNewTable)table;
        this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
        this.rows = rows;
        // Sorting reorders the caller's array in place; duplicate indices are not removed.
        Arrays.sort(this.rows);
    }

    public Action build() {
        TableAction action = null;
        
        // Rows are handled from highest index to lowest, e.g. {3, 0, 5} becomes 5, 3, 0, so a
        // removal that shifts following rows up cannot move a row still waiting.
        for (int i = rows.length - 1; i > -1; i--) {
            action = new TableAction();
            action.prepareToRemoveRow(table, rows[i]);
            getAction().addAtomicAction(action);
        }
        
        if (originalTable != table) {
            for (int i = rows.length - 1; i > -1; i--) {
                action = new TableAction();
                action.prepareToRemoveRow(originalTable, rows[i]);
                getAction().addAtomicAction(action);
            }
        }

        return getAction();
    }
}
