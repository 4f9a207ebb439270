/*
 * Adapts a JDBC java.sql.Array to the engine's own Array interface by passing every call to the
 * held driver array. Each method catches the driver's SQLException and rethrows it as a
 * DSException with a code of its own and the original exception as cause. Callers therefore handle
 * one exception type.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Array;

import java.sql.SQLException;
import java.util.Map;

import jet.dataengine.api.DSException;

public class MirevoArray implements Array {
    /**
     * The driver array every call reads; setSqlArray can swap it. If it is null, each call fails
     * with a NullPointerException, which is not translated into a DSException.
     */
    private java.sql.Array sqlArray;

    public MirevoArray(java.sql.Array sqlArray) {
        this.sqlArray = sqlArray;
    }

    public void setSqlArray(java.sql.Array sqlArray) {
        this.sqlArray = sqlArray;
    }

    public String getBaseTypeName() throws DSException {
        try {
            return sqlArray.getBaseTypeName();
        } catch (SQLException sqle) {
            throw new DSException(2107, sqle);
        }
    }

    public int getBaseType() throws DSException {
        try {
            return sqlArray.getBaseType();
        } catch (SQLException sqle) {
            throw new DSException(2108, sqle);
        }
    }

    public Object getArray() throws DSException {
        try {
            return sqlArray.getArray();
        } catch (SQLException sqle) {
            throw new DSException(2109, sqle);
        }
    }

    public Object getArray(Map map) throws DSException {
        try {
            return sqlArray.getArray(map);
        } catch (SQLException sqle) {
            throw new DSException(2110, sqle);
        }
    }

    /**
     * Passes index and count straight to the driver, so the JDBC rule applies: index 1 is the
     * first element.
     */
    public Object getArray(long index, int count) throws DSException {
        try {
            return sqlArray.getArray(index, count);
        } catch (SQLException sqle) {
            throw new DSException(2111, sqle);
        }
    }

    public Object getArray(long index, int count, Map map)
            throws DSException {
        try {
            return sqlArray.getArray(index, count, map);
        } catch (SQLException sqle) {
            throw new DSException(2112,
                    sqle);
        }
    }

}
