package com.mirevo.dataservice.schema.relational.datasource;

/**
 * The source of a mapping rule: where in the data source the value is read.
 */
public interface IMappingSource {

}
