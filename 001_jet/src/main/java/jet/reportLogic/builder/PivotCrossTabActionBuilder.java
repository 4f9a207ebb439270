/*
 * Builds cross-tab pivot actions. The array constructor queues one pivot of each header in the
 * given rotation, from the last header back to the first. The two-argument constructor leaves
 * headers null, and build then queues a single whole cross-tab rotation instead. All actions go
 * into the one action returned by getAction.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

/**
 * This class builds CrosstableAction for cross tab object.
 */  
public class PivotCrossTabActionBuilder extends PivotingActionBuilder {
  private JetRptReport report;
  private JetRptCTCrossTab crossTab;
  private String[] headers;
  private String[] extraHeaders;
  private int rotation;

  public PivotCrossTabActionBuilder(Object report, Object crossTab, String header, int rotation) {
    this(report, crossTab, new String[] {header}, rotation);
  }

  public PivotCrossTabActionBuilder(Object report, Object crossTab, String[] headers, int rotation) {
    this.report = (JetRptReport) report;
    this.crossTab = (JetRptCTCrossTab) crossTab;
    this.headers = headers;
    this.extraHeaders = new String[0];
    this.rotation = rotation;
  }

  /**
   * headers stays null here, which is what makes build choose prepareToRotate; extraHeaders also
   * stays null but is only read when headers is set.
   */
  public PivotCrossTabActionBuilder(Object report, Object crossTab) {
    this.report = (JetRptReport) report;
    this.crossTab = (JetRptCTCrossTab) crossTab;
  }

  public Action build() {
    // Only the constructor choice decides this branch; an empty headers array takes the else path
    // and adds no action at all.
    if (headers == null) {
      CrosstableAction action = new CrosstableAction();
      action.prepareToRotate(crossTab);
      getAction().addAtomicAction(action);
    }
    else {
      //we add pivot actions one by one, header actions first and then extra
      //header actions, each from last to first.
      for (int i = headers.length - 1; i >= 0; i--) {
        CrosstableAction action = new CrosstableAction();
        action.prepareToPivotHeader(crossTab, headers[i], rotation);
        getAction().addAtomicAction(action);
      }
      for (int i = extraHeaders.length - 1; i >= 0; i--) {
        CrosstableAction action = new CrosstableAction();
        action.prepareToPivotHeader(crossTab, extraHeaders[i], rotation);
        getAction().addAtomicAction(action);
      }
    }
    return getAction();
  }
}
