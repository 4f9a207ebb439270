/*
 * Base for one-operand conditions that keeps the operand in a protected field for subclasses to
 * read. The constructor takes an IVar, while setValue accepts any IFilterExpression.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleConditionExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.IFilterExpression;

abstract public class ASingleConditionExpression implements ISingleConditionExpression {

    protected IFilterExpression value = null;

    protected ASingleConditionExpression(IVar ifv) {
        value = ifv;
    }

    public IFilterExpression getValue() {
        return value;
    }
    public void setValue(IFilterExpression regVar) {
        value = regVar;
    }
}
