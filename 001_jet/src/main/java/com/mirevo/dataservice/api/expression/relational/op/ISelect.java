package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The relation operator that keeps the tuples meeting a condition.
 */
public interface ISelect extends ISingleRelationOperator {
}
