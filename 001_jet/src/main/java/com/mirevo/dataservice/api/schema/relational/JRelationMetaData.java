/*
 * Column-level metadata for a relation, shaped like JDBC ResultSetMetaData: each per-column query
 * takes a field index, and every method may throw DSException. It is also a JAttribute, so the
 * relation itself carries a name, a type and an alias.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

public interface JRelationMetaData extends JAttribute{

    public int getColumnCount() throws DSException;
    public boolean isCaseSensitive(int field) throws DSException;
    public boolean isCurrency(int field) throws DSException;
    public int isNullable(int field) throws DSException;
    public boolean isSigned(int field) throws DSException;
    public int getColumnDisplaySize(int field) throws DSException;
    public String getColumnLabel(int field) throws DSException;
    public String getColumnName(int field) throws DSException;
    public int getPrecision(int field) throws DSException;
    public int getScale(int field) throws DSException;
    public int getColumnType(int field) throws DSException;
    public String getColumnTypeName(int field) throws DSException;
    public String getColumnClassName(int field) throws DSException;
    public int findColumn(String label) throws DSException;
    /**
     * Returns the column at the given index as a whole JAttribute rather than one property at a
     * time.
     */
    public JAttribute getAttribute(int index) throws DSException;
}
