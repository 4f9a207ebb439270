package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * =, <>, <, <=, >, >=, like, not like, in, not in.
 */
public interface IBinaryConditionExpression extends IBinaryExpression, IBooleanExpression {
}
