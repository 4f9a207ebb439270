/*
 * Converts a java.sql.Types code to the formula engine's type name in two steps: map it to a
 * formula type code, then name that code.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import jet.formula.DataTypeDef;

/**
 * Names the formula type of a java.sql.Types code, e.g. VARCHAR gives STRING.
 */
public final class SqlTypeToFormulaStr {

    private SqlTypeToFormulaStr() {
    }

    /**
     * @param wide numeric types count as CURRENCY (see DataTypeDef.SqlToFml)
     */
    public static String SqlTypeToFmlTypeString(int sqlType, boolean wide) {
        return DataTypeDef.toTypeString(DataTypeDef.SqlToFml(sqlType, wide));
    }
}
