/*
 * Builds a compound action that moves table columns to a target, with one TableAction per column
 * on the table. When getOriginalObject returns a different object, the same moves are added again
 * for that one. The target and sort values are passed unchanged to every move.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

/*
* 构造行为：移动表格列
*/
public class MoveTableColumnsBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptNewTable table, originalTable;
    private int[] columns;
    private int target, sort;

    public MoveTableColumnsBuilder(Object report, Object table, int[] columns, int target, int sort) {
        this.report = (JetRptReport) report;
        this.table = (JetRptNewTable) table;
        this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);

        // The caller's array is sorted in place, not copied.
        this.columns = columns;
        Arrays.sort(this.columns);

        this.target = target;
        this.sort = sort;
    }

    @Override
    public Action build(){
        TableAction action;

        // Columns are taken from highest to lowest, without the index rebasing the crosstab
        // builders do: {1,3} yields a move for 3, then one for 1.
        for(int i = this.columns.length - 1; i > -1; i--) {
            action = new TableAction();
            action.prepareToMoveColumn(table, this.columns[i], this.target, this.sort);
            this.getAction().addAtomicAction(action);
        }

        if(originalTable != this.table) {
            for(int i = this.columns.length - 1; i > -1; i--) {
                action = new TableAction();
                action.prepareToMoveColumn(originalTable, this.columns[i], this.target, this.sort);
                this.getAction().addAtomicAction(action);
            }
        }

        return this.getAction();
    }
}
