/*
 * Builds a table group pivot that moves originalGroup relative to targetGroup under pivotFlag. The
 * constructor maps the table and both groups through getOriginalObject. build always queues the
 * pivot on the given objects. It mirrors the pivot on the mapped table with the mapped groups only
 * when both groups mapped to different instances. The table's own mapping is not checked.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

/**
 * This class builds TableAction for table group object.
 */ 
public class PivotTableGroupActionBuilder extends PivotingActionBuilder {
  private JetRptReport report;
  private JetRptNewTable originalTable;
  private JetRptNewTable table;
  private JetRptTableGroup originalGroup;
  private JetRptTableGroup mappedOriginalGroup;
  private JetRptTableGroup targetGroup;
  private JetRptTableGroup originalTargetGroup;
  private int pivotFlag;

  /**
   * The table field holds the original instance mapped from the given table, used by the mirrored action in build.
   */
  public PivotTableGroupActionBuilder(Object report, Object originalTable, Object originalGroup, Object targetGroup, int pivotFlag) {
    this.report = (JetRptReport) report;
    this.originalTable = (JetRptNewTable) originalTable;
    this.table = (JetRptNewTable) getOriginalObject(this.report, this.originalTable);
    this.originalGroup = (JetRptTableGroup) originalGroup;
    this.targetGroup = (JetRptTableGroup) targetGroup;
    // The two mapped groups are passed to the mirrored action in the same order as the originals:
    // the moved group first, then the target.
    this.mappedOriginalGroup = (JetRptTableGroup) getOriginalObject(this.report, this.originalGroup);
    this.originalTargetGroup = (JetRptTableGroup) getOriginalObject(this.report, this.targetGroup);
    this.pivotFlag = pivotFlag;
  }

  public Action build() {
    TableAction action = new TableAction();
    action.prepareToPivotGroup(originalTable, originalGroup, targetGroup, pivotFlag);
    getAction().addAtomicAction(action);
    // Example: if the moved group maps to a new instance but the target maps to itself, only the
    // first action is queued.
    if (originalGroup != mappedOriginalGroup && targetGroup != originalTargetGroup) {
      action = new TableAction();
      action.prepareToPivotGroup(table, mappedOriginalGroup, originalTargetGroup, pivotFlag);
      getAction().addAtomicAction(action);
    }
    return getAction();
  }
}
