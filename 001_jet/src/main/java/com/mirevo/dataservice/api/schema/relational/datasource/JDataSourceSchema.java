/*
 * Gives a relational schema of a data source access to that source's connection.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

/**
 * The relational schema of a data source, with the connection to it.
 */
public interface JDataSourceSchema extends JRelationalSchema {

    JDSConnection getDSConnection();
}
