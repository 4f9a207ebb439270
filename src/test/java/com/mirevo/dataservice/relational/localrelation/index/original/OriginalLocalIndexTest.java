/*
 * Fills an unsorted decimal index with two keys and their row positions, then looks keys up for
 * equality.
 */
package com.mirevo.dataservice.relational.localrelation.index.original;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;

import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import org.junit.jupiter.api.Test;

/** A local equality join looks up each key of one side in the unsorted index of the other. */
class OriginalLocalIndexTest {
    @Test
    void findsADecimalKeyWrittenWithAnotherScale() throws Exception {
        OriginalLocalIndex index = OriginalLocalIndex.getInstance("AMOUNT", Types.DECIMAL, 0);
        index.put(new BigDecimal("2"), 0);
        index.put(new BigDecimal("7.50"), 1);
        // BigDecimal.equals would treat 2 and 2.00 as different because of their scale, so a match
        // here shows that keys are compared by numeric value. The found key's position is then
        // read through getPosition.
        assertTrue(index.find(new BigDecimal("2.00"), LRelationShip.EQUALS));
        assertEquals(0, index.getPosition());
        assertTrue(index.find(new BigDecimal("7.5"), LRelationShip.EQUALS));
        assertFalse(index.find(new BigDecimal("3"), LRelationShip.EQUALS));
    }
}
