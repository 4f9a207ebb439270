/*
 * Negates a single operand, which is either a nested boolean expression or a variable node holding
 * the boolean type code -7. A nested expression is interpreted first and its result negated. Any
 * other operand raises an UnsupportedOperationException carrying the code 5850 in its message, not
 * a FilterException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class NotImpl extends ASingleLogicExpression {
    public NotImpl(IFilterExpression expression) throws FilterException {
        super(expression);
    }

    @Override
    public int FilterType() {
        return 28672;
    }

    @Override
    public String toExpString() throws ConditionException {
        // For an operand that renders as X the output is " NOT(X) ", including the leading and
        // trailing spaces.
        String expString = " NOT(" + this.value.toExpString() + ") ";
        return expString;
    }

    @Override
    public boolean interpret() throws FilterException {
        int filterType = this.value.FilterType();
        // The boolean-expression check comes first, so a nested expression is always evaluated
        // through interpret and never read as a variable.
        if (ExpTypes.isBooleanEXP(filterType)) {
            return !((IBooleanExpression)this.value).interpret();
        } else if (ExpTypes.isVariable(filterType) && ((IVarNode)this.value).getDataType() == -7) {
            return !((IVarNode)this.value).getBoolean();
        } else {
            throw new UnsupportedOperationException("5850 UnSupport data type");
        }
    }
}
