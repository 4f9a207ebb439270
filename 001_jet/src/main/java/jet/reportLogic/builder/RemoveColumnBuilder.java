/*
 * Wraps a single column deletion on a section's column info in one ColumnAction. Unlike the
 * cross-tab builders, it makes no getOriginalObject mapping and adds no mirrored action.
 */
package jet.reportLogic.builder;

import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;
import jet.reportset.JetRptReport;

/**
 * This class builds ColumnAction for column info.
 */  
public class RemoveColumnBuilder extends EditingActionBuilder {
  private JetRptReport report;
  private JetRptSectionColumnInfo columnInfo;
  private int column;
  
  public RemoveColumnBuilder(Object report, Object columnInfo, int column) {
    this.report = (JetRptReport) report;
    this.columnInfo = (JetRptSectionColumnInfo) columnInfo;
    this.column = column;
  }

  public Action build() {
    ColumnAction action = new ColumnAction();
    // The report is passed along with the column info and index; nothing here checks the index
    // range.
    action.prepareToDelColumn(report, columnInfo, column);
    getAction().addAtomicAction(action);
    return getAction();
  }
}
