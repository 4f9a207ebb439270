/*
 * Base for three-operand conditions such as BETWEEN, storing the tested value, lower bound and
 * upper bound in fields that getOption0, getOption1 and getOption2 return in that order. The
 * fields are package-private and not final, so same-package subclasses like BetweenImpl can
 * reassign them after this constructor runs.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ITernaryConditionExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.IFilterExpression;

public abstract class ATernaryConditionExpression implements ITernaryConditionExpression {
    IFilterExpression firstOption = null;
    IFilterExpression secondOption = null;
    IFilterExpression thirdOption = null;

    protected ATernaryConditionExpression(IVar exp0, IVar exp1, IVar exp2) {
        firstOption = exp0;
        secondOption = exp1;
        thirdOption = exp2;
    }

    public IFilterExpression getOption0() {
        return firstOption;
    }

    public IFilterExpression getOption1() {
        return secondOption;
    }

    public IFilterExpression getOption2() {
        return thirdOption;
    }
}
