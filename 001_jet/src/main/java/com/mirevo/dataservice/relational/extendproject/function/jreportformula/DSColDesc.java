/*
 * Adds only the isDBField flag to DbColDesc; both constructors pass their arguments unchanged to
 * the matching superclass constructor.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbColDesc;

/**
 * Column descriptor of the formula environment tuples. isDBField tells a column copied from the
 * input relation (true) from a formula result column (false).
 */
public class DSColDesc extends DbColDesc {

    /**
     * Starts false, so a descriptor counts as a formula result column unless this is set.
     */
    public boolean isDBField = false;

    public DSColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
        super(colName, sqlType, precision, scale, nullable);
    }

    public DSColDesc(String colName, int sqlType, int precision, int scale, int nullable,
            boolean currency) {
        super(colName, sqlType, precision, scale, nullable, currency);
    }
}
