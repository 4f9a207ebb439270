/*
 * Every setter takes its whole set of names or conditions in one call and returns a boolean; the
 * interface fixes no order among the calls.
 */
package com.mirevo.interfaces.query;

/**
 * Implemented by a table's handler class to take the query's where clause, selected columns and
 * sort column; each method returns whether the filter applied it.
 */
public interface TableFilter {

    boolean setSimpleTableWhere(SimpleTableWhere[] whereCluse);

    boolean setSelectedColumn(String[] columnNames);

    boolean setSortByColumn(String column);

    boolean setAllColumns(String[] columnNames);
}
