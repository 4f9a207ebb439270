/*
 * Concrete single-operand calculation expression that adds no state of its own and reports a fixed
 * expression type code.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class SingleCalculateExpressionImpl extends ASingleCalculateExpression {
    /**
     * All null checks come from the superclasses, so this constructor throws ConditionException
     * 8226 for a null operator or 8227 for a null operand.
     */
    public SingleCalculateExpressionImpl(ICalculateOperator operatorType, IVariableExpression expression) throws ConditionException {
        super(operatorType, expression);
    }

    @Override
    public int expressionType() {
        return 147456;
    }

    @Override
    public void check() throws ConditionException {
    }

    @Override
    public void setExpression(IExpression expression) throws ConditionException {
    }

    @Override
    public String toExpString() throws ConditionException {
        return null;
    }
}
