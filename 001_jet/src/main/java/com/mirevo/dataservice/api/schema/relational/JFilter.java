package com.mirevo.dataservice.api.schema.relational;

/**
 * A filter of the rows of a data service query, kept with the query's joins and data fields.
 */
public interface JFilter {
}
