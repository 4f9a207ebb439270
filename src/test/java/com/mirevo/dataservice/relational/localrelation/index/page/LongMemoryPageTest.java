/*
 * Puts 20000 dates one day apart into a sorted date index, each with a position equal to its day
 * number. It expects getPageSize to report two once they are all in, then looks up a late date, an
 * early date and a missing one.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;

import com.mirevo.datatypes.MirevoDate;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import org.junit.jupiter.api.Test;

/** A date index that outgrows its first page is split into pages ranged by millisecond value. */
class LongMemoryPageTest {
    /**
     * Milliseconds in a day are 24 × 60 × 60 × 1000. Because DAY is a long, i * DAY stays exact
     * even at 19999 days, about 1.7 × 10^12, which is beyond the int range.
     */
    private static final long DAY = 86400000L;

    @Test
    void findsDatesOnBothPagesOfASplitDateIndex() throws Exception {
        SortedLocalIndex index = SortedLocalIndex.getInstance("D", Types.DATE, 1);
        for (int i = 0; i < 20000; i++)
            index.put(new MirevoDate(i * DAY), i);
        assertEquals(2, index.getPageSize());
        assertTrue(index.find(new MirevoDate(19000 * DAY), LRelationShip.EQUALS));
        assertEquals(19000, index.getPosition());
        assertTrue(index.find(new MirevoDate(100 * DAY), LRelationShip.EQUALS));
        assertEquals(100, index.getPosition());
        // Day 30000 lies past the last key, day 19999, so this lookup fails.
        assertFalse(index.find(new MirevoDate(30000 * DAY), LRelationShip.EQUALS));
    }
}
