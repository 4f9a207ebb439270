/*
 * Tests whether a single operand holds a value. The operand must be a variable expression, as
 * judged by ExpTypes.isVariable on its FilterType. The result is the negation of its isNull. Any
 * other operand kind makes interpret throw error code 5837, and toExpString renders the test as
 * "IsNotNull(<operand>)".
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.ConditionException;

public final class IsNotNullImpl extends ASingleConditionExpression {
    public IsNotNullImpl(IVar node) {
        super(node);
    }

    @Override
    public boolean interpret() throws FilterException {
        // Only variable expressions can be cast to IVar. The check is made at evaluation time, so
        // a wrong operand is accepted at construction and fails only here.
        if (ExpTypes.isVariable(this.value.FilterType())) {
            return !((IVar) this.value).isNull();
        } else {
            throw new FilterException(5837, new String[]{" Misinput filter expression! "});
        }
    }

    @Override
    public int FilterType() {
        return 282641;
    }

    @Override
    public String toExpString() throws ConditionException {
        return "IsNotNull(" + this.value.toExpString() + ")";
    }
}
