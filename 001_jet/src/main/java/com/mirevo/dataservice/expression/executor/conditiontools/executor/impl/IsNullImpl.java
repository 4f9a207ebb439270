/*
 * Tests whether a single operand is null. The operand must be a variable expression by
 * ExpTypes.isVariable on its FilterType, and the test returns its isNull directly. Any other
 * operand kind makes interpret throw error code 5839. toExpString renders the test as
 * "IsNull(<operand>)", and FilterType reports a fixed code that differs from the IsNotNull one.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.ConditionException;

public final class IsNullImpl extends ASingleConditionExpression {
    public IsNullImpl(IVar node) {
        super(node);
    }

    @Override
    public int FilterType() {
        return 282640;
    }

    @Override
    public String toExpString() throws ConditionException {
        return "IsNull(" + this.value.toExpString() + ")";
    }

    @Override
    public boolean interpret() throws FilterException {
        // The kind check runs on every call, not in the constructor, so a wrong operand fails with
        // error code 5839 only when the test is evaluated.
        if (ExpTypes.isVariable(this.value.FilterType())) {
            return ((IVar) this.value).isNull();
        } else {
            throw new FilterException(5839, new String[]{" Misinput filter expression! "});
        }
    }
}
