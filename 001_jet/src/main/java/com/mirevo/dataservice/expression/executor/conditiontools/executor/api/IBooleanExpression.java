/*
 * interpret returns a primitive boolean, so a node has no third unknown result; failures surface
 * as FilterException instead.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A node of the filter tree whose value is true or false for the current tuple.
 */
public interface IBooleanExpression extends IFilterExpression {

    public boolean interpret() throws FilterException;
}
