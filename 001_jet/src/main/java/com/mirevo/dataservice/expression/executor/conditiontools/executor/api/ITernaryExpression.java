/*
 * Exposes the three operands as getOption0 to getOption2, by position rather than by role.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A node of the filter tree with three operands.
 */
public interface ITernaryExpression extends IFilterExpression {

    public IFilterExpression getOption0();

    public IFilterExpression getOption1();

    public IFilterExpression getOption2();
}
