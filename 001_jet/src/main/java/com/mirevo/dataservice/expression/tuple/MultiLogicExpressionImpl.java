/*
 * Renders a logical operator applied to an ordered list of subexpressions, which the superclass
 * holds, in three text forms. toExpString and toString give a prefix form: the operator name comes
 * first, then each operand in its own parentheses. Both getStringValue overloads instead join the
 * operands with the operator value into one parenthesized infix string. Each form calls the same
 * method on every subexpression, so nested expressions render in the same style. check does
 * nothing, so any validity rules rest on the constructor and the superclass.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * it is an expression base for logical operations.
 * It can contain many expressions. 
 */
public final class MultiLogicExpressionImpl extends AMultiTupleExpression implements IMultiLogicExpression {

    /**
     * builds expressions by the operator and subexpressions.
     */
    public MultiLogicExpressionImpl(IMultiLogicOperator op, IExpression[] subExps) throws ConditionException {
        // The operator and operands are stored by the superclass; this constructor adds no checks
        // of its own.
        super(op, subExps);
    }

    @Override
    public int expressionType() {
        return 3149825;
    }

    @Override
    public void check() throws ConditionException {
    }

    @Override
    public String toExpString() throws ConditionException {
        // The first operand is written before the loop so the separator appears only between
        // operands, which needs at least one subexpression because exps[0] is read
        // unconditionally. With operands a and b the result is " ( NAME , ( a ), ( b ) )".
        StringBuffer sb = new StringBuffer(200);
        IExpression exps[] = this.getExpressions();
        sb.append(" ( ");
        sb.append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()));
        sb.append(" , ( ").append(exps[0].toExpString());
        for (int i = 1; i < exps.length; i++) {
            sb.append(" ), ( ").append(exps[i].toExpString());
        }
        sb.append(" ) )");
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(200);
        IExpression exps[] = this.getExpressions();

        sb.append("( ");
        // toString cannot declare a checked exception, so a ConditionException from the operator
        // lookup is rethrown unchecked.
        try {
            sb.append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()));
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }
        sb.append(" , ( ").append(exps[0].toString());
        for (int i = 1; i < exps.length; i++) {
            sb.append(" ), ( ").append(exps[i].toString());
        }
        sb.append(" ) )");
        return sb.toString();
    }

    @Override
    public String getStringValue(boolean isCondition) throws ConditionException {
        StringBuffer sb = new StringBuffer(200);
        IExpression[] exps = this.getExpressions();
        String op = null;

        try {
            op = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }

        sb.append("(").append(exps[0].getStringValue(isCondition));

        // Each operand after the first gets the spaced operator in front of it, so operands a, b
        // and c with operator value V give "(a V b V c)".
        for (int i = 1; i < exps.length; i++) {
            if (i != exps.length - 1) {
                sb.append(op).append(exps[i].getStringValue(isCondition));
            } else {
                sb.append(op).append(exps[i].getStringValue(isCondition));
            }
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public String getStringValue(JBusinessLogic bl, boolean isCondition) throws ConditionException {
        StringBuffer sb = new StringBuffer(200);
        IExpression[] exps = this.getExpressions();
        String op = null;

        try {
            op = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }
        // Uses the same join as the other overload, but each operand is rendered against the given
        // business logic.
        sb.append("(").append(exps[0].getStringValue(bl, isCondition));
        for (int i = 1; i < exps.length; i++) {
            if (i != exps.length - 1) {
                sb.append(op).append(exps[i].getStringValue(bl, isCondition));
            } else {
                sb.append(op).append(exps[i].getStringValue(bl, isCondition));
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
