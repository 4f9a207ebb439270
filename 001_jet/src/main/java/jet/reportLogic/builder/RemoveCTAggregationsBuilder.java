/*
 * Builds the removal of several cross-tab aggregations by index. The constructor copies and sorts
 * the indexes, so later changes to the caller's array have no effect. build queues one removal per
 * index on the given cross tab, from highest to lowest. When getOriginalObject maps that cross tab
 * to another instance, it repeats the same sequence there.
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
public class RemoveCTAggregationsBuilder extends EditingActionBuilder {
  private JetRptReport report;
  private JetRptCTCrossTab crossTab;
  private JetRptCTCrossTab mappedCrossTab;
  private int[] aggregationIndexes;

  public RemoveCTAggregationsBuilder(Object report, Object crossTab, int[] indexes) {
    this.report = (JetRptReport) report;
    this.crossTab = (JetRptCTCrossTab) crossTab;
    mappedCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
    // A null indexes array throws NullPointerException here. Duplicates survive the sort and each
    // queues its own removal.
    aggregationIndexes = new int[indexes.length];
    System.arraycopy(indexes, 0, aggregationIndexes, 0, indexes.length);
    Arrays.sort(aggregationIndexes);
  }

  public Action build() {
    // Descending order means any shift one removal causes can only affect positions already
    // removed. Example: {3, 1, 2} is sorted to {1, 2, 3} and removed as 3, 2, 1.
    for (int i = aggregationIndexes.length - 1; i > -1; i--) {
      CrosstableAction action = new CrosstableAction();
      action.prepareToRemoveAggregation(crossTab, aggregationIndexes[i]);
      getAction().addAtomicAction(action);
    }
    // The mapped cross tab gets the same indexes in the same order, so it must have the same
    // aggregation layout.
    if (mappedCrossTab != crossTab) {
      for (int i = aggregationIndexes.length - 1; i > -1; i--) {
        CrosstableAction action = new CrosstableAction();
        action.prepareToRemoveAggregation(mappedCrossTab, aggregationIndexes[i]);
        getAction().addAtomicAction(action);
      }
    }
    return getAction();
  }
}
