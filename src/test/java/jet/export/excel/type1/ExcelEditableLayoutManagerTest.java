/*
 * Builds the inputs that the editable Excel layout manager takes, from six field extents given as
 * start and width, then checks which column each detail field lands in. The inputs are a list of
 * edge positions in the order they are first seen, a count for each edge, a splitter that holds
 * each field's key, and the highest count. After calculate(), getTemplate() maps each field key to
 * a Long from which ExcelToolkit reads two factors.
 */
package jet.export.excel.type1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;

import org.junit.jupiter.api.Test;

/**
 * The columns of the new Excel layout, from the field extents of a page as ExcelColTemplateMaker hands them to the
 * layout manager (each edge counted per field): a group header across the table, a group footer field and four
 * detail fields of a grouped table, as a report run gives them.
 */
class ExcelEditableLayoutManagerTest {

    @Test
    void eachDetailFieldKeepsItsOwnColumn() {
        int[][] detail = { { 2329, 2329 }, { 6211, 2329 }, { 10093, 2329 }, { 13975, 2329 } };
        int[][] others = { { 0, 3881 }, { 0, 17857 } };
        IntArrayList positions = new IntArrayList();
        IntHashtable counts = new IntHashtable();
        Spliter spliter = new Spliter();
        int max = 0;
        // The other fields go first, so their edges 0, 3881 and 17857 are recorded before the
        // detail edges 2329, 4658, 6211 and so on. Edge 0 ends with a count of 2, and every other
        // edge ends with a count of 1.
        for (int[][] fields : new int[][][] { others, detail }) {
            for (int[] f : fields) {
                spliter.addPair(ExcelToolkit.createKey(f[0], f[1]));
                for (int edge : new int[] { f[0], f[0] + f[1] }) {
                    // contains() is checked before counts.get(), so an edge seen for the first
                    // time starts at 1 without looking up an absent key.
                    int count = positions.contains(edge) ? counts.get(edge) + 1 : 1;
                    if (count == 1) {
                        positions.add(edge);
                    }
                    counts.put(edge, count);
                    max = Math.max(max, count);
                }
            }
        }
        ExcelLayoutManager manager = ExcelLayoutManager.getInstance(ExcelLayoutManager.EDITABLE);
        // max reaches 2 here, because edge 0 is shared by both of the other fields. The last
        // argument, 2329, equals each detail field's width.
        manager.setParameter(positions, new ArrayList(), spliter, counts, max, 2329);
        manager.calculate();
        int last = -1;
        for (int[] f : detail) {
            // A factor2 of 0 is what the check treats as a one-column span. factor1 must rise
            // strictly through the detail fields, taken from left to right.
            long place = ((Long) manager.getTemplate().get(ExcelToolkit.createKey(f[0], f[1]))).longValue();
            assertEquals(0, ExcelToolkit.getFactor2FromKey(place), "the field at " + f[0] + " spans one column");
            assertTrue(ExcelToolkit.getFactor1FromKey(place) > last, "the field at " + f[0] + " is right of the last");
            last = ExcelToolkit.getFactor1FromKey(place);
        }
    }
}
