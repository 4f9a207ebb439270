/*
 * Shared base for tuple expressions. It names itself TUPLE EXP to AExpression and requires an
 * operator, which never changes afterwards because the field is final.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Base of the tuple expressions: holds the operator, which is required.
 */
public abstract class ATupleExpression extends AExpression implements ITupleExpression {

    protected final ITupleOperator operator;

    public ATupleExpression(ITupleOperator operator) throws ConditionException {
        super("TUPLE EXP");
        // A null operator fails with 8225 before the field is set, so getOperator never returns
        // null.
        if (operator == null) {
            throw new ConditionException(8225, new Object[]{"operator is null"});
        }
        this.operator = operator;
    }

    public ITupleOperator getOperator() {
        return this.operator;
    }
}
