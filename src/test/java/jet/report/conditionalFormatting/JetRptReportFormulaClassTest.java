/*
 * Tests that JetRptReportFormulaClass returns class bytes unchanged when they do not compress.
 */
package jet.report.conditionalFormatting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

class JetRptReportFormulaClassTest {

    /** Bytes that do not compress come back whole. */
    @Test
    void incompressibleClassBytesComeBackWhole() throws Exception {
        byte[] bytes = new byte[5000];
        // Seed 1 gives the same 5000 random bytes on every run, and random bytes do not shrink
        // under compression.
        new Random(1).nextBytes(bytes);
        assertArrayEquals(bytes, new JetRptReportFormulaClass("F", "ds", bytes).getClassBytes());
    }
}
