/*
 * Adds one required operand to a calculation expression, on top of the operator held by
 * ACalculateExpression.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class ASingleCalculateExpression extends ACalculateExpression implements ISingleCalculateExpression {
    protected final IExpression exp;

    /**
     * Checks run in order: a null operator fails first with 8226 in the superclass, then a null
     * operand fails with 8227. The operand is accepted as IVariableExpression but kept as
     * IExpression.
     */
    public ASingleCalculateExpression(ICalculateOperator operatorType, IVariableExpression expression) throws ConditionException {
        super(operatorType);
        if (expression == null) {
            throw new ConditionException(8227, new Object[]{"sub expression is null"});
        } else {
            this.exp = expression;
        }
    }

    @Override
    public IExpression getExpression() {
        return this.exp;
    }
}
