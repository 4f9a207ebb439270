/*
 * Tests that setting a new name on a JetRptCusDoFilterActionParam replaces only the name and
 * leaves the value as it was.
 */
package jet.report.mode.actions.cusAct;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;

class JetRptCusDoFilterActionParamTest {
    @Test
    void renamingKeepsTheValue() {
        JetRptCusDoFilterActionParam param = new JetRptCusDoFilterActionParam();
        JetRptAtomicParamConstArgExp value = new JetRptAtomicParamConstArgExp("East");
        JetRptAtomicParamConstArgExp name = new JetRptAtomicParamConstArgExp("Country");
        param.setParamName(new JetRptAtomicParamConstArgExp("Region"));
        param.setParamValue(value);
        // The name is set a second time after the value, so this step shows the rename leaves the
        // value object untouched.
        param.setParamName(name);
        assertSame(name, param.getParamName());
        assertSame(value, param.getParamValue());
    }
}
