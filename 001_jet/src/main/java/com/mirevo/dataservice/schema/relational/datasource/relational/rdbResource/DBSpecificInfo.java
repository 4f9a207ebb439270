package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * What a relational data source of a given kind and version supports beyond standard SQL.
 */
public interface DBSpecificInfo {
}
