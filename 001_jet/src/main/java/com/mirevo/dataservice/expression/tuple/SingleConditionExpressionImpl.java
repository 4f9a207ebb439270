/*
 * Wraps one operator around a single variable or calculation subexpression and renders the pair as
 * text. The two constructors admit only those two operand kinds. setExpression keeps that rule for
 * later changes while still allowing the operand to be cleared to null. toExpString and toString
 * print the operator name before the parenthesized operand, while getStringValue prints the
 * operand first and the operator value after it, in postfix form.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * It describes one-order conditions. 
 */
public final class SingleConditionExpressionImpl extends ASingleTupleExpression implements ISingleConditionExpression {

    /**
     * creates a condition with one expression and the condition operator
     */
    public SingleConditionExpressionImpl(ISingleConditionOperator op, IVariableExpression subExp) throws ConditionException {
        // Both constructors pass straight to the superclass; only their parameter types limit the
        // operand to a variable or calculation expression.
        super(op, subExp);
    }

    /**
     * creates a condition expression with one calculation expression and a
     * condition operator
     */
    public SingleConditionExpressionImpl(ISingleConditionOperator op, ICalculateExpression subExp) throws ConditionException {
        super(op, subExp);
    }

    @Override
    public int expressionType() {
        return 1183746;
    }

    @Override
    public void check() throws ConditionException {
    }

    @Override
    public String toExpString() throws ConditionException {
        StringBuffer sb = new StringBuffer();
        sb.append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()));
        sb.append(" ( ");
        sb.append(this.getExpression().toExpString());
        sb.append(" )");

        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // A checked ConditionException from resolving the operator name is rethrown unchecked
        // because toString cannot declare it.
        try {
            sb.append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()));
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }
        sb.append(" ( ");
        sb.append(this.getExpression().toString());
        sb.append(" )");

        return sb.toString();
    }

    @Override
    public void setExpression(IExpression subExp) throws ConditionException {
        // Null is passed through without a type check, which clears the operand.
        if (subExp == null) {
            super.setExpression(null);
            return;
        }
        // Any other operand must be classed as calculate or variable by ExpressionToolKit;
        // otherwise an IllegalArgumentException reports the rejected type code.
        if (!ExpressionToolKit.isCalculateExp(subExp.expressionType()) && !ExpressionToolKit.isVariableExp(subExp.expressionType())) {
            throw new IllegalArgumentException(
                    "set sub exp must be calculate exp or variable exp, not " + subExp.expressionType());
        }

        super.setExpression(subExp);
    }

    @Override
    public String getStringValue(boolean isCondition) throws ConditionException {
        String op = null;

        try {
            op = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }

        // The operand comes first and the spaced operator value last, so an operand rendered as x
        // with operator value V yields "x V ", with a trailing space.
        StringBuffer sb = new StringBuffer();
        sb.append(this.getExpression().getStringValue(isCondition));
        sb.append(op);

        return sb.toString();
    }

    @Override
    public String getStringValue(JBusinessLogic bl, boolean isCondition) throws ConditionException {
        String op = null;

        try {
            op = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }

        StringBuffer sb = new StringBuffer();
        // Uses the same postfix layout as the other overload, with the operand rendered against
        // the business logic.
        sb.append(this.getExpression().getStringValue(bl, isCondition));
        sb.append(op);
        return sb.toString();
    }
}
