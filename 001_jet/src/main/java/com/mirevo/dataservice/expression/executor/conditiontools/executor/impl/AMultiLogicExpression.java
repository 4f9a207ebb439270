/*
 * Shared base for the and and or nodes of the filter tree that take any number of operands. It
 * checks the operands once, at construction, so subclasses can rely on a non-empty array whose
 * entries are all boolean expressions or variables, and getValues hands that array back.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IMultiExpression;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * Base of and / or over any number of operands; each operand is a boolean expression or a
 * variable.
 */
public abstract class AMultiLogicExpression implements IMultiExpression, IBooleanExpression {

    protected IFilterExpression[] exps;

    protected AMultiLogicExpression(IFilterExpression[] exps) throws FilterException {
        if (exps == null || exps.length == 0) {
            throw new FilterException(5824, new String[] { " Misinput filter expression! " });
        }
        // Every element is checked, so one null entry, or one whose FilterType is neither boolean
        // nor a variable, rejects the whole array with the same 5824 error as an empty array.
        for (int i = 0; i < exps.length; i++) {
            if (exps[i] == null || (!ExpTypes.isBooleanEXP(exps[i].FilterType()) && !ExpTypes.isVariable(exps[i].FilterType()))) {
                throw new FilterException(5824, new String[] { " Misinput filter expression! " });
            }
        }
        this.exps = exps;
    }

    public IFilterExpression[] getValues() {
        return exps;
    }
}
