/*
 * Builds one compound action that removes the given table columns, preparing a TableAction per
 * column and appending each to the action from getAction(). The constructor looks up the matching
 * original table and sorts the indices. build walks the indices from highest to lowest and, when
 * the original table is a different object, repeats the same removals on it.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class RemoveTableColumnsBuilder extends EditingActionBuilder {
    private JetRptReport    report = null;
    private JetRptNewTable  table = null;
    private JetRptNewTable  originalTable = null;
    private int[]           columns = null;
    
    public RemoveTableColumnsBuilder(Object report, Object table, int[] columns) {
        this.report = (JetRptReport)report;
        this.table = (JetRptNewTable)table;
        this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
        this.columns = columns;
        // The array is sorted in place, so the caller sees it reordered; duplicate indices are
        // kept and produce two removals of the same index.
        Arrays.sort(this.columns);
    }
    
    public Action build() {
        TableAction action = null;
        
        // Descending order: {4, 1, 2} sorted to {1, 2, 4} queues 4, then 2, then 1, so a removal
        // that shifts later columns cannot move an index still waiting.
        for (int i = columns.length - 1; i > -1; i--) {
            action = new TableAction();
                
            // A column held as a JetRptTableRowObject is removed as an inline panel, and any other
            // column through plain column removal.
            if (table.getColumn(columns[i]) instanceof JetRptTableRowObject) {
                action.prepareToRemoveInlinePanel(table, columns[i]);
            } else {
                action.prepareToRemoveColumn(table, columns[i]);
            }
                
            getAction().addAtomicAction(action);
        }
        
        if (originalTable != table) {
            for (int i = columns.length - 1; i > -1; i--) {
                action = new TableAction();
                    
                // The type is tested again on the original table, since its column at that index
                // is checked on its own.
                if (originalTable.getColumn(columns[i]) instanceof JetRptTableRowObject) {
                    action.prepareToRemoveInlinePanel(originalTable, columns[i]);
                } else {
                    action.prepareToRemoveColumn(originalTable, columns[i]);
                }
                    
                getAction().addAtomicAction(action);
            }
        }
        
        return getAction();
    }
}
