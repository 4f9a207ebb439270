/*
 * Builds a tuple over an integer, a text and a decimal column. It fills one row with puts in
 * column order, reads it back by 1-based index, then resets and fills a second row.
 */
package com.mirevo.dataservice.relational.extendproject.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import org.junit.jupiter.api.Test;

/** Computed columns are handed on through a FunctionTuple; a formula that yields null is stored with putNull. */
class FunctionTupleTest {
    @Test
    void readsNullComputedValuesAsZeroOrNull() throws Exception {
        FunctionTuple tuple = new FunctionTuple(new RelationMetaData("F", new JAttribute[] {
                new Attribute("N", "N", Types.INTEGER, 10, 0, 4, 1, false, false),
                new Attribute("S", "S", Types.VARCHAR, 10, 0, 10, 1, false, false),
                new Attribute("D", "D", Types.DECIMAL, 10, 2, 10, 1, false, false) }));
        // putNull takes the column's SQL type. A null integer reads back as 0, with wasNull
        // reporting true.
        tuple.putNull(Types.INTEGER);
        tuple.putString("x");
        tuple.putNull(Types.DECIMAL);
        assertEquals(0, tuple.getInt(1));
        assertTrue(tuple.wasNull());
        assertEquals("x", tuple.getString(2));
        // wasNull reflects only the most recent read, so it turns false again after the non-null
        // string.
        assertFalse(tuple.wasNull());
        assertNull(tuple.getObject(3));
        assertTrue(tuple.wasNull());

        // After reset, the puts start again at the first column.
        tuple.reset();
        tuple.putInt(7);
        tuple.putNull(Types.VARCHAR);
        tuple.putBigDecimal(new BigDecimal("1.50"));
        assertEquals(7, tuple.getInt(1));
        assertNull(tuple.getString(2));
        assertTrue(tuple.wasNull());
        // BigDecimal equality includes scale, so this confirms that 1.50 comes back with both
        // decimals.
        assertEquals(new BigDecimal("1.50"), tuple.getBigDecimal(3));
    }
}
