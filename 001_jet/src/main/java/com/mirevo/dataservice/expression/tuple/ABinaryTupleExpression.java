/*
 * Base for tuple expressions with two operands and a binary operator. The constructor requires
 * both operands and, for IN and NOT IN operators, makes the right operand a variable list by
 * wrapping a single constant, parameter or formula in a new list. Setters replace operands
 * directly without these steps, and equals and hashCode combine both operands in order with the
 * operator.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.variable.VariableListImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryTupleOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;

public abstract class ABinaryTupleExpression extends ATupleExpression implements IBinaryTupleExpression {

    private IExpression expression1;

    private IExpression expression2;

    public ABinaryTupleExpression(IBinaryTupleOperator operator, IExpression expression1, IExpression expression2) throws ConditionException {
        super(operator);
        if (expression1 == null || expression2 == null) {
            throw new ConditionException(8240, new Object[]{"sub expression is null"});
        }
        this.expression1 = expression1;
        // For IN or NOT IN, a value that already is a variable list is kept; any type outside the
        // three wrappable kinds raises IllegalArgumentException.
        if (OperatorToolKit.isIn(operator.operatorType()) || OperatorToolKit.isNotIn(operator.operatorType())) {
            if (ExpressionToolKit.isVariableList(expression2.expressionType())) this.expression2 = expression2;
            else {
                // The single operand becomes a one-entry list, so the right side of an IN or NOT
                // IN built here is always a variable list.
                VariableListImpl vl = new VariableListImpl("");
                if (ExpressionToolKit.isConstant(expression2.expressionType()))
                    vl.addConstant((IConstant) expression2);
                else if (ExpressionToolKit.isParameter(expression2.expressionType()))
                    vl.addParameter((IParameter) expression2);
                else if (ExpressionToolKit.isFormula(expression2.expressionType()))
                    vl.addFormula((IFormula) expression2);
                else throw new IllegalArgumentException("unsupport exp type in IN expression: " + expression2.toString());
                this.expression2 = vl;
            }
        } else this.expression2 = expression2;
    }

    public IExpression getExpression1() {
        return expression1;
    }

    /**
     * Accepts any value, including null, with no IN wrapping, although equals and hashCode
     * dereference both operands.
     */
    public void setExpression1(IExpression exp) {
        this.expression1 = exp;
    }

    public IExpression getExpression2() {
        return expression2;
    }

    public void setExpression2(IExpression exp) {
        this.expression2 = exp;
    }

    public boolean equals(Object o) {
        if (o instanceof IBinaryTupleExpression) {
            IBinaryTupleExpression exp = (IBinaryTupleExpression) o;
            // Operand order matters: a op b is not equal to b op a, even for symmetric operators.
            if (expression1.equals(exp.getExpression1()) &&
                    expression2.equals(exp.getExpression2()))
                return getOperator().equals(exp.getOperator());
        }
        return false;
    }

    public int hashCode() {
        hashCode = 17;
        hashCode = hashCode * 37 + expression1.hashCode();
        hashCode = hashCode * 37 + expression2.hashCode();
        hashCode = hashCode * 37 + getOperator().hashCode();
        return hashCode;
    }
}
