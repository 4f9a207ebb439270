package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * is null, is not null.
 */
public interface ISingleConditionExpression extends ISingleExpression, IBooleanExpression {
}
