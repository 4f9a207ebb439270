/*
 * Describes the columns of a result set by wrapping an array of ColumnDesc objects and answering
 * each JDBC metadata query by reading the matching descriptor. The constructor also builds a map
 * from column name to 0-based array position, which indexOfColumn reads. The JDBC getters take
 * 1-based column numbers and subtract one before indexing, while indexOfColumn returns the 0-based
 * position directly.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

public class JMetaData implements ResultSetMetaData {
    /**
     * Holds the caller's array itself, not a copy, so later changes to that array show up in every
     * getter.
     */
    ColumnDesc[] columnDescs;
    /**
     * Maps column name to the 0-based position as an Integer. Hashtable rejects null keys, so a
     * descriptor whose name is null makes the constructor throw NullPointerException.
     */
    Hashtable columnIndexes = new Hashtable();

    public JMetaData(ColumnDesc[] descs) {
        columnDescs = descs;
        // With duplicate names the later put overwrites the earlier one; names A, B, A map A to 2.
        for (int i = 0; i < descs.length; i++) {
            columnIndexes.put(descs[i].getColName(), new Integer(i));
        }
    }

    /**
     * For an unknown name get returns null and the intValue call throws NullPointerException; the
     * returned position is 0-based, one less than the JDBC column number.
     */
    public int indexOfColumn(String name) {
        return ((Integer) columnIndexes.get(name)).intValue();
    }

    /**
     * Column 1 reads descriptor 0. Column 0 or one above the count throws
     * ArrayIndexOutOfBoundsException rather than SQLException.
     */
    public String getCatalogName(int column) throws SQLException {
        return columnDescs[column - 1].getCatalogName();
    }

    public String getColumnClassName(int column) throws SQLException {
        return TypeTools.mapTypeToClass(columnDescs[column - 1].getSqlType()).getName();
    }

    public int getColumnCount() throws SQLException {
        return columnDescs.length;
    }

    /**
     * Display size reuses the precision, so it equals getPrecision for the same column.
     */
    public int getColumnDisplaySize(int column) throws SQLException {
        return columnDescs[column - 1].getPrecision();
    }

    /**
     * Label and name both come from getColName, so aliases cannot differ from names.
     */
    public String getColumnLabel(int column) throws SQLException {
        return columnDescs[column - 1].getColName();
    }

    public String getColumnName(int column) throws SQLException {
        return columnDescs[column - 1].getColName();
    }

    public int getColumnType(int column) throws SQLException {
        return columnDescs[column - 1].getSqlType();
    }

    public String getColumnTypeName(int column) throws SQLException {
        return TypeTools.mapTypeToString(columnDescs[column - 1].getSqlType());
    }

    public int getPrecision(int column) throws SQLException {
        return columnDescs[column - 1].getPrecision();
    }

    public int getScale(int column) throws SQLException {
        return columnDescs[column - 1].getScale();
    }

    public String getSchemaName(int column) throws SQLException {
        return columnDescs[column - 1].getSchemaName();
    }

    public String getTableName(int column) throws SQLException {
        return columnDescs[column - 1].getTableName();
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return columnDescs[column - 1].isAutoIncrement();
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return columnDescs[column - 1].isCaseSensitive();
    }

    public boolean isCurrency(int column) throws SQLException {
        return columnDescs[column - 1].isCurrency();
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return columnDescs[column - 1].isDefinitelyWritable();
    }

    public int isNullable(int column) throws SQLException {
        return columnDescs[column - 1].isNullable();
    }

    public boolean isReadOnly(int column) throws SQLException {
        return columnDescs[column - 1].isReadOnly();
    }

    public boolean isSearchable(int column) throws SQLException {
        return columnDescs[column - 1].isSearchable();
    }

    public boolean isSigned(int column) throws SQLException {
        return columnDescs[column - 1].isSigned();
    }

    public boolean isWritable(int column) throws SQLException {
        return columnDescs[column - 1].isWritable();
    }

    /**
     * Always false, and unwrap below always returns null.
     */
    public boolean isWrapperFor(Class iface) throws SQLException {
        return false;
    }

    public Object unwrap(Class iface) throws SQLException {
        return null;
    }
}
