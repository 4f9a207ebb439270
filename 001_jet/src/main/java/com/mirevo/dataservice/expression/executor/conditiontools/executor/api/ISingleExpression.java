/*
 * Gives the only operand of a one-operand node through getValue.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A node of the filter tree with one operand.
 */
public interface ISingleExpression extends IFilterExpression {

    public IFilterExpression getValue();
}
