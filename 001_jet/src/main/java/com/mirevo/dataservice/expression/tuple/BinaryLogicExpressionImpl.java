/*
 * Builds and renders an and or or tuple expression over two operands held by
 * ABinaryTupleExpression. The constructors fix which operand kinds are allowed, and each text
 * method joins the two operands' own text of the same kind with the operator.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * A and B, A or B, where A and B are boolean expressions or boolean variables.
 */
public final class BinaryLogicExpressionImpl extends ABinaryTupleExpression implements IBinaryLogicExpression {

    /**
     * The four overloads cover every mix of variable and boolean operands, so any other expression
     * kind is refused at compile time.
     */
    public BinaryLogicExpressionImpl(IBinaryLogicOperator op, IVariableExpression exp1, IVariableExpression exp2) throws ConditionException {
        super(op, exp1, exp2);
    }

    public BinaryLogicExpressionImpl(IBinaryLogicOperator op, IBooleanExpression exp1, IVariableExpression exp2) throws ConditionException {
        super(op, exp1, exp2);
    }

    public BinaryLogicExpressionImpl(IBinaryLogicOperator op, IVariableExpression exp1, IBooleanExpression exp2) throws ConditionException {
        super(op, exp1, exp2);
    }

    public BinaryLogicExpressionImpl(IBinaryLogicOperator op, IBooleanExpression exp1, IBooleanExpression exp2) throws ConditionException {
        super(op, exp1, exp2);
    }

    public int expressionType() {
        return 1314817;
    }

    public void check() throws ConditionException {
    }

    public String toExpString() throws ConditionException {
        // Prefix form with the operator name first, so sub texts A and B give " ( NAME , ( A ), (
        // B ) )". It has a leading space that toString lacks.
        return " ( " + OperatorTypes.getOpTypeName(this.getOperator().operatorType()) + " , ( "
                + getExpression1().toExpString() + " ), ( " + getExpression2().toExpString() + " ) )";
    }

    public String toString() {
        try {
            return "( " + OperatorTypes.getOpTypeName(this.getOperator().operatorType()) + " , ( "
                    + getExpression1().toString() + " ), ( " + getExpression2().toString() + " ) )";
        } catch (ConditionException ex) {
            // toString may not throw checked exceptions, so a failed name lookup becomes a
            // RuntimeException.
            throw new RuntimeException("ConditionException", ex);
        }
    }

    public String getStringValue(boolean isCondition) throws ConditionException {
        // Infix form using the operator's SQL text from getOpTypeValue, so operands rendering as a
        // and b give (a OP b). Each nesting level adds its own parentheses.
        String op = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";
        return "(" + getExpression1().getStringValue(isCondition) + op + getExpression2().getStringValue(isCondition) + ")";
    }

    public String getStringValue(JBusinessLogic bl, boolean isCondition) throws ConditionException {
        // Same as above, except that the business logic bl is passed down to both operands'
        // getStringValue.
        String op = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";
        return "(" + getExpression1().getStringValue(bl, isCondition) + op + getExpression2().getStringValue(bl, isCondition) + ")";
    }
}
