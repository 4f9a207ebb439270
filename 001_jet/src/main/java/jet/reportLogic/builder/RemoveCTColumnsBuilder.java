/*
 * Builds the removal of several cross-tab columns by index. The indexes are copied and sorted
 * ascending in the constructor, then queued from highest to lowest on the given cross tab. When
 * getOriginalObject returns a different instance, they are queued again in the same order on that
 * instance.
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
public class RemoveCTColumnsBuilder extends EditingActionBuilder {
  private JetRptReport report;
  private JetRptCTCrossTab crossTab;
  private JetRptCTCrossTab mappedCrossTab;
  private int[] columnIndexes;

  public RemoveCTColumnsBuilder(Object report, Object crossTab, int[] indexes) {
    this.report = (JetRptReport) report;
    this.crossTab = (JetRptCTCrossTab) crossTab;
    mappedCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
    // The copy keeps the builder independent of the caller's array; an empty array yields an
    // action with no atomic actions.
    columnIndexes = new int[indexes.length];
    System.arraycopy(indexes, 0, columnIndexes, 0, indexes.length);
    Arrays.sort(columnIndexes);
  }

  public Action build() {
    // Example: indexes {0, 4, 2} become {0, 2, 4} and are removed as 4, 2, 0, so lower indexes are
    // not shifted before their turn.
    for (int i = columnIndexes.length - 1; i > -1; i--) {
      CrosstableAction action = new CrosstableAction();
      action.prepareToRemoveColumn(crossTab, columnIndexes[i]);
      getAction().addAtomicAction(action);
    }
    if (mappedCrossTab != crossTab) {
      for (int i = columnIndexes.length - 1; i > -1; i--) {
        CrosstableAction action = new CrosstableAction();
        action.prepareToRemoveColumn(mappedCrossTab, columnIndexes[i]);
        getAction().addAtomicAction(action);
      }
    }
    return getAction();
  }
}
