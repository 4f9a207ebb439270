package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;

/**
 * The schema of a relational (JDBC) data source.
 */
public interface JRdbSchema extends JDataSourceSchema {
}
