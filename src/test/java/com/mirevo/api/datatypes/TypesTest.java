/*
 * Checks getCompatibleNumaricType as a symmetric choice between two type constants. DOUBLE wins
 * over BYTE and over LONG in either order, BIGDECIMAL wins over LONG, and LONG wins over INTEGER.
 */
package com.mirevo.api.datatypes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The type that ExpressionInit and DataTypeProcessor give a comparison of two numeric fields: the
 * wider of the two, whatever their order.
 */
class TypesTest {

    @Test
    void compatibleNumericTypeIsTheWiderOfTheTwo() {
        assertEquals(Types.DOUBLE, Types.getCompatibleNumaricType(Types.BYTE, Types.DOUBLE));
        assertEquals(Types.DOUBLE, Types.getCompatibleNumaricType(Types.DOUBLE, Types.LONG));
        assertEquals(Types.DOUBLE, Types.getCompatibleNumaricType(Types.LONG, Types.DOUBLE));
        assertEquals(Types.BIGDECIMAL, Types.getCompatibleNumaricType(Types.BIGDECIMAL, Types.LONG));
        assertEquals(Types.LONG, Types.getCompatibleNumaricType(Types.INTEGER, Types.LONG));
    }
}
