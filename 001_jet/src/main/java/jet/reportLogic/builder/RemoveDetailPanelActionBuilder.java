/*
 * Builds the removal of a detail panel. It always queues removal of the given panel. When
 * getOriginalObject maps that panel to a different instance, it also removes the mapped one, so
 * both copies lose the panel in one action.
 */
package jet.reportLogic.builder;

import jet.report.JetRptDetailPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DetailPanelAction;
import jet.reportset.JetRptReport;

/**
 * This class builds DetailPanelAction for detail panel object.
 */  
public class RemoveDetailPanelActionBuilder extends RemovingActionBuilder {
  private JetRptReport report;
  private JetRptDetailPanel detailPanel;
  private JetRptDetailPanel mappedDetailPanel;

  public RemoveDetailPanelActionBuilder(Object report, Object detailPanel) {
    this.report = (JetRptReport) report;
    this.detailPanel = (JetRptDetailPanel) detailPanel;
    this.mappedDetailPanel = (JetRptDetailPanel) getOriginalObject(this.report, this.detailPanel);
  }

  public Action build() {
    DetailPanelAction action = new DetailPanelAction();
    action.prepareToRemove(detailPanel);
    getAction().addAtomicAction(action);
    // When the mapping returns the same panel, a second removal of it is not queued.
    if (mappedDetailPanel != detailPanel) {
      action = new DetailPanelAction();
      action.prepareToRemove(mappedDetailPanel);
      getAction().addAtomicAction(action);
    }
    return getAction();
  }
}
