/*
 * Tests that setting the row header width on a crosstab without groups finishes and stores the
 * width in the first row-width slot.
 */
package jet.reportLogic.objectLogic.crosstabLogic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import jet.report.JetRptCTCrossTab;

import org.junit.jupiter.api.Test;

/** The crosstab actions size a crosstab's headers and cells through CrosstableGeometryState. */
class CrosstableGeometryStateTest {
    @Test
    void aCrosstabWithoutGroupsTakesTheRowHeaderWidth() {
        CrosstableGeometryState state = new CrosstableGeometryState(new JetRptCTCrossTab());
        // The call runs under a 10-second preemptive timeout, so the test fails if it does not
        // return.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> state.setRowHeaderWidth(3000));
        // With no groups, rowWidths[0] holds exactly the width that was set.
        assertEquals(3000, state.rowWidths[0]);
    }
}
