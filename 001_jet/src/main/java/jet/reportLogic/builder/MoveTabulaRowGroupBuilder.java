/*
 * Builds one editing action that moves a row group inside a tabular. The constructor casts its
 * arguments and asks getOriginalObject for the original counterpart of the given tabular. build
 * always queues a TabulaAction for the given tabular. When that counterpart is a different
 * instance, it queues a second, identical move on it so both copies end up with the same row group
 * order.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

/**
 * This class builds TabulaAction.
 */ 
public class MoveTabulaRowGroupBuilder extends EditingActionBuilder {
  private JetRptReport report;
  private JetRptTabular tabular;
  private JetRptTabular originalTabular;
  private JetRptRowGroup originalRowGroup;
  private JetRptRowGroup targetRowGroup;

  public MoveTabulaRowGroupBuilder(Object report, Object tabular, Object originalRowGroup, Object targetRowGroup) {
    this.report = (JetRptReport) report;
    this.tabular = (JetRptTabular) tabular;
    this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
    this.originalRowGroup = (JetRptRowGroup) originalRowGroup;
    this.targetRowGroup = (JetRptRowGroup) targetRowGroup;
  }

  public Action build() {
    TabulaAction action = new TabulaAction();
    action.prepareToMoveRowGroup(tabular, originalRowGroup, targetRowGroup);
    getAction().addAtomicAction(action);
    // This is a reference comparison: it is equal when getOriginalObject handed back the same
    // instance, and then only the first move is queued.
    if (originalTabular != tabular) {
      action = new TabulaAction();
      action.prepareToMoveRowGroup(originalTabular, originalRowGroup, targetRowGroup);
      getAction().addAtomicAction(action);
    }
    return getAction();
  }
}
