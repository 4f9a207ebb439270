/*
 * Builds a group panel pivot that moves a group to a pivot level. The constructor maps both the
 * edited panel and the pivot source through getOriginalObject. build always pivots the given pair.
 * It adds a matching pivot on the mapped pair only when both mappings returned different
 * instances.
 */
package jet.reportLogic.builder;

import jet.report.JetRptGroupPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportset.JetRptReport;

/**
 * This class builds GroupPanelAction for group panel object.
 */  
public class PivotGroupActionBuilder extends PivotingActionBuilder {
  private JetRptReport report;
  private JetRptGroupPanel originalPanel;
  private JetRptGroupPanel panel;
  private JetRptGroupPanel pivotSource;
  private JetRptGroupPanel mappedPivotSource;
  private int pivotLevel;

  public PivotGroupActionBuilder(Object report, Object originalPanel, Object pivotSource, int pivotLevel) {
    this.report = (JetRptReport) report;
    this.originalPanel = (JetRptGroupPanel) originalPanel;
    this.pivotSource = (JetRptGroupPanel) pivotSource;
    this.panel = (JetRptGroupPanel) getOriginalObject(this.report, this.originalPanel);
    this.mappedPivotSource = (JetRptGroupPanel) getOriginalObject(this.report, this.pivotSource);
    this.pivotLevel = pivotLevel;
  }

  public Action build() {
    GroupPanelAction action = new GroupPanelAction();
    action.prepareToPivot(originalPanel, pivotSource, pivotLevel);
    getAction().addAtomicAction(action);
    // Both references must differ. If only one of them maps to a new instance, no mirrored pivot
    // is queued.
    if (originalPanel != panel && pivotSource != mappedPivotSource) {
      action = new GroupPanelAction();
      action.prepareToPivot(panel, mappedPivotSource, pivotLevel);
      getAction().addAtomicAction(action);
    }
    return getAction();
  }
}
