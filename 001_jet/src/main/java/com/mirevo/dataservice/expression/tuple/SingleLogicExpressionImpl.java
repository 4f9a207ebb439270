/*
 * Builds a one-operand logical expression: an operator paired with a single boolean or variable
 * expression, which the operator negates. The work is done by the base tuple expression, which
 * holds the operator and the operand; this class limits what the operand may be and renders the
 * expression as text. The text methods look up the operator's name or value in OperatorTypes,
 * using its operatorType code, and wrap the operand's own text in parentheses.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * not A, where A is a boolean expression or a boolean variable.
 */
public final class SingleLogicExpressionImpl extends ASingleTupleExpression implements ISingleLogicExpression {

    public SingleLogicExpressionImpl(ISingleLogicOperator op, IVariableExpression subExp) throws ConditionException {
        super(op, subExp);
    }

    public SingleLogicExpressionImpl(ISingleLogicOperator op, IBooleanExpression subExp) throws ConditionException {
        super(op, subExp);
    }

    public int expressionType() {
        // A fixed code that callers compare with ExpressionToolKit checks, as setExpression does
        // for its operand.
        return 1183745;
    }

    public void check() throws ConditionException {
    }

    public void setExpression(IExpression subExp) throws ConditionException {
        // A null operand is let through to the base class unchecked; any other operand must report
        // a boolean or variable expression type.
        if (subExp != null && !ExpressionToolKit.isBooleanExp(subExp.expressionType())
                && !ExpressionToolKit.isVariableExp(subExp.expressionType())) {
            throw new IllegalArgumentException(
                    "set sub exp must be boolean exp or variable exp, not " + subExp.expressionType());
        }
        super.setExpression(subExp);
    }

    public String toExpString() throws ConditionException {
        // Uses the operator's name and the operand's toExpString, with spaces inside the
        // parentheses, e.g. "<name> ( <operand> )".
        return OperatorTypes.getOpTypeName(this.getOperator().operatorType()) + " ( "
                + this.getExpression().toExpString() + " )";
    }

    public String toString() {
        // toString cannot throw a checked exception, so a ConditionException from the operand is
        // wrapped in a RuntimeException.
        try {
            return OperatorTypes.getOpTypeName(this.getOperator().operatorType()) + " ( "
                    + this.getExpression().toString() + " )";
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }
    }

    public String getStringValue(boolean isCondition) throws ConditionException {
        // Unlike toExpString, this uses the operator's value rather than its name, and leaves no
        // spaces inside the parentheses.
        return OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ("
                + this.getExpression().getStringValue(isCondition) + ")";
    }

    public String getStringValue(JBusinessLogic bl, boolean isCondition) throws ConditionException {
        return OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ("
                + this.getExpression().getStringValue(bl, isCondition) + ")";
    }
}
