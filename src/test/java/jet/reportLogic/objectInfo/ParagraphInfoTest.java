/*
 * Tests that ParagraphInfo.select finishes when every field in the range is in relative flow
 * position. It also checks that select copies all of those fields.
 */
package jet.reportLogic.objectInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

class ParagraphInfoTest {
    /** Fields in relative flow position are kept; the selection used to loop for ever on them. */
    @Test
    void selectingRelativeFieldsReturns() {
        JetRptMultiValueContainer container = ObjectLogicFactory.getSimpleComponentLogic().createMultiValueContainer(8);
        for (String name : new String[] {"A", "B"}) {
            JetRptField field = ObjectLogicFactory.getSimpleComponentLogic().createSimpleField(name, 9, 0);
            // Every field is set to relative flow position, the case the selection must handle.
            field.position.set(Integer.valueOf(JRObjectTemplate.FLOW_POSITION_RELATIVE));
            ObjectLogicFactory.getBasicComponentLogic().add(container, field);
        }
        ParagraphInfo info = new ParagraphInfo();
        // assertTimeoutPreemptively runs select on another thread and fails the test if it has not
        // returned within 10 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> info.select(container, 0, 2));
        // Selecting positions 0 to 2 must copy both fields, A and B.
        assertEquals(2, info.getObjectCopies().size());
    }
}
