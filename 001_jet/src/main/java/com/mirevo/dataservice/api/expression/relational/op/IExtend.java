package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The relation operator that adds computed columns.
 */
public interface IExtend extends ISingleRelationOperator {
}
