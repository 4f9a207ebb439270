package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class JetRptTableTest {
    /** A table moved to another panel keeps its body objects in the attached sections; a removed one takes them out. */
    @Test
    void bodyObjectsStayWhenMovedAndGoWhenRemoved() {
        JetRptTable table = new JetRptTable();
        JetRptSection top = new JetRptSection(), bottom = new JetRptSection();
        table.attach(top, bottom);
        table.setParent(new JetRptSection());
        top.addTopBodyObject(table.getTopBodyObject());
        bottom.addBottomBodyObject(table.getBottomBodyObject());
        table.setParent(new JetRptSection());
        assertSame(top, table.getTopBodyObject().getParent());
        assertSame(bottom, table.getBottomBodyObject().getParent());
        table.setParent(null);
        assertEquals(0, top.getTopBodyObjects().size() + bottom.getBottomBodyObjects().size());
    }
}
