/*
 * Tests that a JetRptCusDoFilterAction returns its atomic params by index, in the order they were
 * added through BasicComponentLogic.
 */
package jet.report.mode.actions.cusAct;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import jet.report.mode.actions.jsAct.JetRptJSActionParam;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

class JetRptCustomAtomicActionTest {
    @Test
    void paramsAreFoundWithoutScopeOrTarget() {
        JetRptCusDoFilterAction action = new JetRptCusDoFilterAction();
        JetRptJSActionParam first = new JetRptJSActionParam(), second = new JetRptJSActionParam();
        // The params are added through the shared component logic, not through the action itself,
        // and getAtomicParamAt must still find them.
        ObjectLogicFactory.getBasicComponentLogic().add(action, first);
        ObjectLogicFactory.getBasicComponentLogic().add(action, second);
        assertSame(first, action.getAtomicParamAt(0));
        assertSame(second, action.getAtomicParamAt(1));
        // An index past the last param gives null, not an exception.
        assertNull(action.getAtomicParamAt(2));
    }
}
