package com.mirevo.dataservice.schema.relational.datasource;

/**
 * The part of the data source a transform rule makes the rows of a relation from.
 */
public interface ITransformSource {

}
