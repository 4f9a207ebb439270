/*
 * Builds a table column pivot from fromColumn to toColumn. It first queues the pivot on the given
 * table. When getOriginalObject maps that table to another instance, it queues the same column
 * indexes on that instance too, so both tables must accept those indexes.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

/**
 * This class builds TableAction for table object.
 */ 
public class PivotTableActionBuilder extends PivotingActionBuilder {
  private JetRptReport report;
  private JetRptNewTable originalTable;
  private JetRptNewTable table;
  private int fromColumn;
  private int toColumn;

  public PivotTableActionBuilder(Object report, Object originalTable, int fromColumn, int toColumn) {
    this.report = (JetRptReport) report;
    this.originalTable = (JetRptNewTable) originalTable;
    this.table = (JetRptNewTable) getOriginalObject(this.report, this.originalTable);
    this.fromColumn = fromColumn;
    this.toColumn = toColumn;
  }

  public Action build() {
    TableAction action = new TableAction();
    action.prepareToPivotColumn(originalTable, fromColumn, toColumn);
    getAction().addAtomicAction(action);
    // Reference inequality means the mapping found a separate original object; if not, a single
    // action covers the change.
    if (table != originalTable) {
      action = new TableAction();
      action.prepareToPivotColumn(table, fromColumn, toColumn);
      getAction().addAtomicAction(action);
    }
    return getAction();
  }
}
