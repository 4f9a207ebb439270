/*
 * Shared base for the not node of the filter tree. It checks its single operand at construction
 * and exposes it through getValue.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleExpression;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * Base of not: one operand, a boolean expression or a variable.
 */
public abstract class ASingleLogicExpression implements ISingleExpression, IBooleanExpression {

    protected IFilterExpression value;

    protected ASingleLogicExpression(IFilterExpression value) throws FilterException {
        // A null operand is rejected, and so is one whose FilterType is neither boolean nor a
        // variable. Both raise 5825, which differs from the 5824 raised by the multi-operand base.
        if (value == null || (!ExpTypes.isBooleanEXP(value.FilterType()) && !ExpTypes.isVariable(value.FilterType()))) {
            throw new FilterException(5825, new String[] { " Misinput filter expression! " });
        }
        this.value = value;
    }

    public IFilterExpression getValue() {
        return value;
    }
}
