/*
 * Tests that JetRptTableGrid numbers its columns across all of its column groups, in the order the
 * groups and columns were added.
 */
package jet.report.table;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

class JetRptTableGridTest {
    @Test
    void columnsOfTheSecondGroupAreFound() {
        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
        JetRptTableGrid grid = new JetRptTableGrid();
        JetRptTableColGroup first = new JetRptTableColGroup(), second = new JetRptTableColGroup();
        logic.add(grid, first);
        logic.add(grid, second);
        JetRptTableColumn a = new JetRptTableColumn(), b = new JetRptTableColumn(), c = new JetRptTableColumn();
        logic.add(first, a);
        // The first group holds one column, so the second group's columns b and c take grid
        // indexes 1 and 2.
        logic.add(second, b);
        logic.add(second, c);
        assertSame(a, grid.getTableColumn(0));
        // Index 2 reaches the second column of the second group, which shows the count carries on
        // from the first group.
        assertSame(c, grid.getTableColumn(2));
    }
}
