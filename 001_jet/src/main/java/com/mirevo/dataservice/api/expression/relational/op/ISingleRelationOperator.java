package com.mirevo.dataservice.api.expression.relational.op;

/**
 * An operator on one relation.
 */
public interface ISingleRelationOperator extends IRelationOperator {
}
