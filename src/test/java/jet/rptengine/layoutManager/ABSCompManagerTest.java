package jet.rptengine.layoutManager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import jet.datastream.DSBody;
import jet.datastream.DSLabel;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.AbstractCreator;
import org.junit.jupiter.api.Test;

class ABSCompManagerTest {

    /** Lays out one part per call, taking the next state code from the list. */
    static class Creator extends AbstractCreator {
        final String name;
        final int[] states;
        int calls;

        Creator(String name, int... states) {
            this.name = name;
            this.states = states;
            layoutManager = new BasicFlowLayoutManager();
        }

        public JRObjectTemplate getTemplate() { return null; }

        public void init(LayoutManager lm) {}

        public JRVisiableResult doLayout(boolean ignoreTooLarge) {
            stateCode = states[Math.min(calls++, states.length - 1)];
            DSLabel part = new DSLabel();
            part.setX(0);
            part.setY(0);
            part.setWidth(10);
            part.setHeight(10);
            return part;
        }

        public String toString() { return name; }
    }

    @Test
    void creatorAfterOneFinishingInWidthStaysQueued() throws Exception {
        ABSCompManager manager = new ABSCompManager() {
            protected int[] getComponentPosition(JRObjectTemplate component) {
                return new int[] {0, 0, 500, 800};
            }
        };
        manager._layoutManager = new BasicFlowLayoutManager();
        manager._layoutManager.currentResult = new DSBody();
        manager._layoutManager.setAvailableSpace(0, 0, 500, 800);
        manager._availableWidth = 500;
        manager._availableHeight = 800;
        // A and C break in height again; B breaks in width and then finishes on this page.
        manager._unFinishedABSCompCreators.addAll(Arrays.asList(
                new Creator("A", 3), new Creator("B", 4, 0), new Creator("C", 3)));

        assertEquals(3, manager.doLayout(false));
        assertEquals("[A, C]", manager._unFinishedABSCompCreators.toString());
    }
}
