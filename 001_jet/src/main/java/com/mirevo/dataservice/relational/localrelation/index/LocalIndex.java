/*
 * Abstract per-column index that links column values to int row IDs, with two static factories
 * that hand the column name, SQL type and capacity unchanged to the sorted or the original
 * implementation. canIndexing decides from a java.sql.Types code whether a column may be indexed
 * at all. Every instance method is abstract, so how values are stored, searched and iterated is
 * left to the concrete subclasses.
 */
package com.mirevo.dataservice.relational.localrelation.index;

import com.mirevo.dataservice.relational.localrelation.index.original.OriginalLocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;

import java.sql.Types;

import jet.dataengine.api.DSException;

public abstract class LocalIndex {

    public static LocalIndex getSortedInstance(String column, int dataType, int capacity) throws DSException {
        return SortedLocalIndex.getInstance(column, dataType, capacity);
    }

    public static LocalIndex getOriginalInstance(String column, int dataType, int capacity) throws DSException {
        return OriginalLocalIndex.getInstance(column, dataType, capacity);
    }

    /**
     * Returns true only for the ten listed type codes, which are the integer, floating, date/time
     * and VARCHAR types; any other code, for example Types.CHAR or Types.NUMERIC, returns false.
     */
    public static boolean canIndexing(int sqlType) {
        if (sqlType == Types.TINYINT || sqlType == Types.SMALLINT
                || sqlType == Types.INTEGER || sqlType == Types.BIGINT
                || sqlType == Types.FLOAT || sqlType == Types.DOUBLE
                || sqlType == Types.DATE || sqlType == Types.TIME
                || sqlType == Types.TIMESTAMP || sqlType == Types.VARCHAR) {
            return true;
        } else {
            return false;
        }
    }

    public abstract void put(Object value, int rowID) throws DSException;

    public abstract boolean find(Object value, int op) throws DSException;

    public abstract void beforeFirst() throws DSException;

    public abstract boolean next() throws DSException;

    public abstract void putNull(int rowID);

    public abstract Object getValue();

    public abstract int getPosition();

    public abstract RowIDChain getPositions();

    public abstract int size();

    public abstract void clear();

    public abstract boolean hasNull();

    public abstract int getPageSize();
}
