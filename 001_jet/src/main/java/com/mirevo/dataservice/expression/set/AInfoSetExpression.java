/*
 * Lets the sort and top N expressions share one check and one text routine. The three constructors
 * only pass the operator, and an optional set or tuple sub expression, to ASetExpression. Every
 * method here allows for a missing sub expression.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * A set expression whose operator carries information (the sort or the top N): checking it checks
 * the information and the sub expression, and its text is the operator, the information and the
 * sub expression.
 */
abstract class AInfoSetExpression extends ASetExpression {

    AInfoSetExpression(ISetOperator operator) throws ConditionException {
        super(operator);
    }

    AInfoSetExpression(ISetOperator operator, ISetExpression exp) throws ConditionException {
        super(operator, exp);
    }

    AInfoSetExpression(ISetOperator operator, ITupleExpression exp) throws ConditionException {
        super(operator, exp);
    }

    public void check() throws ConditionException {
        ((ISetOperator) getOperator()).getOperatorInformation().check();
        if (getExpression() != null) {
            getExpression().check();
        }
    }

    public String toExpString() throws ConditionException {
        return text(true);
    }

    public String toString() {
        try {
            return text(false);
        } catch (ConditionException ex) {
            // toString cannot throw a checked exception, so a failed operator name lookup surfaces
            // as a RuntimeException.
            throw new RuntimeException("ConditionException", ex);
        }
    }

    private String text(boolean exp) throws ConditionException {
        StringBuffer sb = new StringBuffer(OperatorTypes.getOpTypeName(getOperator().operatorType()));
        sb.append(" ( ").append(((ISetOperator) getOperator()).getOperatorInformation().toString()).append(" )");
        if (getExpression() != null) {
            // The exp flag picks the form of the sub expression, so toExpString nests toExpString
            // and toString nests toString. For example, a sort over a sub text S reads as name (
            // info ) ( S ).
            sb.append(" ( ").append(exp ? getExpression().toExpString() : getExpression().toString()).append(" )");
        }
        return sb.toString();
    }
}
