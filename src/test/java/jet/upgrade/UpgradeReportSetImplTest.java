package jet.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import jet.reportset.JetRptReportSet;

import org.junit.jupiter.api.Test;

/** The report set upgrade on a set saved by a newer version. */
class UpgradeReportSetImplTest {
    @Test
    void aSetOfANewerVersionKeepsItsVersionAndBuild() {
        JetRptReportSet set = new JetRptReportSet();
        set.major.set(10);
        set.minor.set(2);
        set.dot3.set(0);
        set.BuildNumber.set(1020);

        assertSame(set, new UpgradeReportSetImpl().upgrade(set));
        assertEquals(10, set.major.intValue());
        assertEquals(2, set.minor.intValue());
        assertEquals(1020, set.BuildNumber.intValue());
    }
}
