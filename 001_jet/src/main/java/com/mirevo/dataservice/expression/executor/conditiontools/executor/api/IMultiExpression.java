/*
 * Gives all operands of a node with a variable count as one array.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A node of the filter tree with any number of operands.
 */
public interface IMultiExpression extends IFilterExpression {

    public IFilterExpression[] getValues();
}
