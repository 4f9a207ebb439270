package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The relation operator that keeps and renames columns.
 */
public interface IProject extends ISingleRelationOperator {
}
