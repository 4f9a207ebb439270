package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * between, not between.
 */
public interface ITernaryConditionExpression extends ITernaryExpression, IBooleanExpression {
}
