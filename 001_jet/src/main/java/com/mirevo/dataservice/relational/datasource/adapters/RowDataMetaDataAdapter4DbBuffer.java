/*
 * Presents a JDBC ResultSetMetaData through the JRowDataMetaData interface, forwarding most column
 * queries unchanged with the same 1-based index and rethrowing each SQLException as a DSException
 * carrying only its message. The exception is the type information: getColumnType translates the
 * driver's java.sql.Types code through SqlTypes.sqlTypeToType, and getColumnTypeName derives its
 * name from that translated code with Types.getDataTypeName instead of asking the driver. Keeping
 * both on the translated code means a caller sees a type code and a type name that agree.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.SqlTypes;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class RowDataMetaDataAdapter4DbBuffer implements JRowDataMetaData {

    /**
     * Driver metadata supplied at construction; final, and not checked for null, so a null only
     * fails at the first query.
     */
    final ResultSetMetaData metaData;

    public RowDataMetaDataAdapter4DbBuffer(ResultSetMetaData def) {
        this.metaData = def;
    }

    @Override
    public int getColumnCount() throws DSException {
        try {
            return metaData.getColumnCount();
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public boolean isCaseSensitive(int col) throws DSException {
        try {
            return metaData.isCaseSensitive(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public boolean isCurrency(int col) throws DSException {
        try {
            return metaData.isCurrency(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * Passes the JDBC nullability code through unchanged (0 no nulls, 1 nullable, 2 unknown); only
     * type information is translated.
     */
    @Override
    public int isNullable(int col) throws DSException {
        try {
            return metaData.isNullable(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public boolean isSigned(int col) throws DSException {
        try {
            return metaData.isSigned(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public int getColumnDisplaySize(int col) throws DSException {
        try {
            return metaData.getColumnDisplaySize(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public String getColumnLabel(int col) throws DSException {
        try {
            return metaData.getColumnLabel(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public String getColumnName(int col) throws DSException {
        try {
            return metaData.getColumnName(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public int getPrecision(int col) throws DSException {
        try {
            return metaData.getPrecision(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public int getScale(int col) throws DSException {
        try {
            return metaData.getScale(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public int getColumnType(int col) throws DSException {
        try {
            return SqlTypes.sqlTypeToType(metaData.getColumnType(col));
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public String getColumnTypeName(int col) throws DSException {
        // Needs no try block: getColumnType already turns a SQLException into a DSException, which
        // simply propagates from here. The name follows the translated code, so two database types
        // that map to the same code report the same name.
        return Types.getDataTypeName(getColumnType(col));
    }

    /**
     * Unlike the type code, the class name comes straight from the driver and is not derived from
     * the translated type.
     */
    @Override
    public String getColumnClassName(int col) throws DSException {
        try {
            return metaData.getColumnClassName(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }


    @Override
    public int findColumn(String columnLabel) throws DSException {
        throw new UnsupportedOperationException();
    }
}
