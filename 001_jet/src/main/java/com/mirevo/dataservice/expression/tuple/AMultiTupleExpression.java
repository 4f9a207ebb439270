/*
 * Holds the sub expressions of a tuple expression with several operands, and defines equality and
 * hashing over them together with the operator.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Base of the tuple expressions with any number of sub expressions.
 */
public abstract class AMultiTupleExpression extends ATupleExpression implements IMultiTupleExpression {

    private IExpression[] expressions;

    public AMultiTupleExpression(ITupleOperator operator, IExpression[] expressions) throws ConditionException {
        super(operator);
        if (expressions == null) {
            throw new ConditionException(8243, new Object[]{"sub expression is null"});
        }
        // Each element is checked too, so an array with any null entry fails with the same 8243 as
        // a null array. An empty array is accepted.
        for (int i = 0; i < expressions.length; i++) {
            if (expressions[i] == null) {
                throw new ConditionException(8243, new Object[]{"sub expression is null"});
            }
        }
        this.expressions = expressions;
    }

    public IExpression[] getExpressions() {
        return expressions;
    }

    public void setExpressions(IExpression[] expressions) throws ConditionException {
        if (expressions == null) {
            throw new ConditionException(8243, new Object[]{"sub expression is null"});
        }
        this.expressions = expressions;
    }

    public boolean equals(Object o) {
        if (o instanceof IMultiTupleExpression) {
            IMultiTupleExpression exp = (IMultiTupleExpression) o;
            // Arrays.equals compares the sub expressions pairwise in order, so the same operands
            // in another order are not equal. The operator is compared only when the operands
            // match.
            if (java.util.Arrays.equals(expressions, exp.getExpressions())) {
                return getOperator().equals(exp.getOperator());
            }
        }
        return false;
    }

    public int hashCode() {
        // Rebuilt from 17 on every call, folding in each sub expression's hash with factor 37 in
        // order and then the operator's hash. For example, sub hashes 1 and 2 with operator hash 3
        // give ((17*37+1)*37+2)*37+3 = 862547.
        hashCode = 17;
        for (int i = 0; i < expressions.length; i++) {
            hashCode = hashCode * 37 + expressions[i].hashCode();
        }
        hashCode = hashCode * 37 + getOperator().hashCode();
        return hashCode;
    }
}
