/*
 * Upgrades a report panel by running the inherited to-V8 upgrade and casting its result to a
 * report set; any other result type throws ClassCastException.
 */
package jet.upgrade;

import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;

public class UpgradeReportPanelImpl extends UpgradeRptToV8Impl implements UpgradeRpt {
    
    @Override
    public JetRptObject upgrade(JetRptObject obj) {
        return upgradePanel((JetRptReportPanel) obj);
    }

    private JetRptReportSet upgradePanel(JetRptReportPanel panel) {

        return (JetRptReportSet)super.upgrade(panel);
    }
}
