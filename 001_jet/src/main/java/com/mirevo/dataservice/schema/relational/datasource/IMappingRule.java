/*
 * Pairs a mapping source with a mapping target and carries an int type code.
 */
package com.mirevo.dataservice.schema.relational.datasource;

/**
 * A rule mapping a value of the data source to a field of a transform relation model.
 */
public interface IMappingRule {

    int getType();

    IMappingSource getTransformSource();

    IMappingTarget getTransformTarget();
}
