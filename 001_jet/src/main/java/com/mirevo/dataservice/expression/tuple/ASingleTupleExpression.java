/*
 * Holds the one sub expression of a tuple expression, and defines equality and hashing from it and
 * the operator.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Base of the tuple expressions with one sub expression.
 */
public abstract class ASingleTupleExpression extends ATupleExpression implements ISingleTupleExpression {

    private IExpression expression;

    public ASingleTupleExpression(ITupleOperator operator, IExpression expression) throws ConditionException {
        super(operator);
        if (expression == null) {
            throw new ConditionException(8239, new Object[]{"sub expression is null"});
        }
        this.expression = expression;
    }

    public IExpression getExpression() {
        return expression;
    }

    public void setExpression(IExpression exp) throws ConditionException {
        this.expression = exp;
    }

    public boolean equals(Object o) {
        if (o instanceof ISingleTupleExpression) {
            ISingleTupleExpression exp = (ISingleTupleExpression) o;
            // The sub expression is compared first, and the operator only when it matches. Any
            // ISingleTupleExpression can be equal, not just instances of this class.
            if (expression.equals(exp.getExpression())) {
                return getOperator().equals(exp.getOperator());
            }
        }
        return false;
    }

    public int hashCode() {
        // Rebuilt on every call rather than cached. For example, a sub expression hash of 5 and an
        // operator hash of 2 give (17*37+5)*37+2 = 23460.
        hashCode = 17;
        hashCode = hashCode * 37 + expression.hashCode();
        hashCode = hashCode * 37 + getOperator().hashCode();
        return hashCode;
    }
}
