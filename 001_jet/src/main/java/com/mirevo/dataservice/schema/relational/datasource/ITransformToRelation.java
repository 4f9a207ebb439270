/*
 * Exposes the rules that build a relation, together with an int type code.
 */
package com.mirevo.dataservice.schema.relational.datasource;

/**
 * How a relation is made from a data source that is not relational: its rules.
 */
public interface ITransformToRelation {

    ITransformToRelationRule[] getTransformRules();

    int getType();
}
