/*
 * Builds the removal of several cross-tab rows by index. The indexes are copied and sorted
 * ascending, then queued as removals from highest to lowest on the given cross tab. The whole
 * sequence is repeated on the mapped original when getOriginalObject returns a different instance.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

/**
 * This class builds CrosstableAction for cross tab object.
 */ 
public class RemoveCTRowsBuilder extends EditingActionBuilder {
  private JetRptReport report;
  private JetRptCTCrossTab crossTab;
  private JetRptCTCrossTab mappedCrossTab;
  private int[] rowIndexes;

  public RemoveCTRowsBuilder(Object report, Object crossTab, int[] indexes) {
    this.report = (JetRptReport) report;
    this.crossTab = (JetRptCTCrossTab) crossTab;
    mappedCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
    // Null indexes fail here with NullPointerException; duplicate indexes are kept and each one
    // queues a removal.
    rowIndexes = new int[indexes.length];
    System.arraycopy(indexes, 0, rowIndexes, 0, indexes.length);
    Arrays.sort(rowIndexes);
  }

  public Action build() {
    // Example: rows {5, 1} are removed as 5 then 1, so removing row 5 cannot move row 1.
    for (int i = rowIndexes.length - 1; i > -1; i--) {
      CrosstableAction action = new CrosstableAction();
      action.prepareToRemoveRow(crossTab, rowIndexes[i]);
      getAction().addAtomicAction(action);
    }
    if (mappedCrossTab != crossTab) {
      for (int i = rowIndexes.length - 1; i > -1; i--) {
        CrosstableAction action = new CrosstableAction();
        action.prepareToRemoveRow(mappedCrossTab, rowIndexes[i]);
        getAction().addAtomicAction(action);
      }
    }
    return getAction();
  }
}
