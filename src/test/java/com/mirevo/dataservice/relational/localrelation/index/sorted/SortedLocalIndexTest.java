package com.mirevo.dataservice.relational.localrelation.index.sorted;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A local join or union walks a sorted index: first the null rows, then the keyed rows in key order. */
class SortedLocalIndexTest {
    private static List<Integer> walk(SortedLocalIndex index) throws Exception {
        List<Integer> rows = new ArrayList<>();
        while (index.next())
            rows.add(index.getPosition());
        return rows;
    }

    @Test
    void walksNullRowsThenKeyedRowsAlsoAfterClear() throws Exception {
        SortedLocalIndex index = SortedLocalIndex.getInstance("C", Types.INTEGER, 0);
        index.putNull(5);
        index.putNull(7);
        index.put(Integer.valueOf(3), 1);
        index.put(Integer.valueOf(1), 2);
        assertEquals(List.of(5, 7, 2, 1), walk(index));

        index.clear();
        index.putNull(8);
        index.put(Integer.valueOf(4), 3);
        assertEquals(List.of(8, 3), walk(index));

        SortedLocalIndex names = SortedLocalIndex.getInstance("N", Types.VARCHAR, 0);
        names.put("b", 1);
        names.put("a", 2);
        assertEquals(List.of(2, 1), walk(names));
    }
}
