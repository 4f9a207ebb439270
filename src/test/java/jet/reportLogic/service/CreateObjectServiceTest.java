package jet.reportLogic.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jet.report.JetRptGroupPanel;
import org.junit.jupiter.api.Test;

/** Objects made by the designer's create service. */
class CreateObjectServiceTest {
    /** A group panel asked to keep together keeps its group together, and one not asked does not. */
    @Test
    void groupPanelTakesKeepTogether() {
        CreateObjectService service = new CreateObjectService();
        assertTrue(((JetRptGroupPanel) service.createGroupPanel("Orders", "Region", true, true, true, null)).keepGroupTogether.get());
        assertFalse(((JetRptGroupPanel) service.createGroupPanel("Orders", "Region", false, true, true, null)).keepGroupTogether.get());
    }
}
