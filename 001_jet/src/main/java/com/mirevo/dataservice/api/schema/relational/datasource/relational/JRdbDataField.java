/*
 * Adds an int SQL data type, an expression string, and a flag telling whether that expression is
 * used for the field.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

/**
 * A column of a table of a relational data source, or an SQL expression used as one.
 */
public interface JRdbDataField extends JDSDataField {

    int getSqlDataType();

    String getExpression();

    boolean useExpression();
}
