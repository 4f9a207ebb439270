package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The relation operator that sorts the tuples.
 */
public interface IRelationSort extends ISingleRelationOperator {
}
