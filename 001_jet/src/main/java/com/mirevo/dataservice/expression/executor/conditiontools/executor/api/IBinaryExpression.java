/*
 * Exposes the two operands of a binary filter node as left and right filter expressions.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A node of the filter tree with two operands.
 */
public interface IBinaryExpression extends IFilterExpression {

    public IFilterExpression getLeftValue();

    public IFilterExpression getRightValue();
}
