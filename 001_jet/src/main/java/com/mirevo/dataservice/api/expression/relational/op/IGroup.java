package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The relation operator that groups the tuples.
 */
public interface IGroup extends ISingleRelationOperator {
}
