/*
 * Holds the two operands of a binary condition for subclasses such as EqualsImpl, which read
 * leftValue and rightValue in interpret and toExpString. Operands are validated only in the
 * constructor; the setters assign any expression, null included, without that check.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBinaryConditionExpression;

import jet.dataengine.api.expression.IFilterExpression;

public abstract class ABinaryConditionExpression implements IBinaryConditionExpression {
    protected IFilterExpression leftValue = null;
    protected IFilterExpression rightValue = null;

    /**
     * The left operand is checked before the right one, so a bad left operand throws 5822 and the
     * right one is never examined. A null argument fails with a NullPointerException on FilterType
     * before any check runs.
     */
    protected ABinaryConditionExpression(IFilterExpression exp0, IFilterExpression exp1)
        throws FilterException {
        if(ExpTypes.isVariable(exp0.FilterType())) {
            leftValue = exp0;
        } else {
            throw new FilterException(5822
                , new String[] {
                                " Misinput filter expression! "
                });
        }
        if(ExpTypes.isVariable(exp1.FilterType())) {
            rightValue = exp1;
        } else {
            throw new FilterException(5823
                , new String[] {
                                " Misinput filter expression! "
                });
        }
    }

    public IFilterExpression getLeftValue() {
        return leftValue;
    }

    public IFilterExpression getRightValue() {
        return rightValue;
    }

    public void setLeftValue(IFilterExpression exp) {
        leftValue = exp;
    }

    public void setRightValue(IFilterExpression exp) {
        rightValue = exp;
    }
}
