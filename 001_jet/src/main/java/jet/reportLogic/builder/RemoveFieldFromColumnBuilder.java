/*
 * Wraps the deletion of a single field from one column of a section's column info in one
 * ColumnAction. No original-object mapping is done.
 */
package jet.reportLogic.builder;

import jet.report.JetRptField;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;
import jet.reportset.JetRptReport;

/**
 * This class builds ColumnAction for column info.
 */  
public class RemoveFieldFromColumnBuilder extends EditingActionBuilder {
  private JetRptReport report;
  private JetRptSectionColumnInfo columnInfo;
  private int column;
  private JetRptField field;
  
  public RemoveFieldFromColumnBuilder(Object report, Object columnInfo, int column, Object field) {
    this.report = (JetRptReport) report;
    this.columnInfo = (JetRptSectionColumnInfo) columnInfo;
    this.column = column;
    this.field = (JetRptField) field;
  }

  public Action build() {
    ColumnAction action = new ColumnAction();
    // The report, column info, column index and field are handed on as given; none of them is
    // checked for null or range here.
    action.prepareToDelField(report, columnInfo, column, field);
    getAction().addAtomicAction(action);
    return getAction();
  }
}
