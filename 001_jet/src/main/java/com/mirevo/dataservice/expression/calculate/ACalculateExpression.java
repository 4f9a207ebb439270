/*
 * Abstract base for calculation expressions; it passes the fixed string "CALCULATE EXP" to
 * AExpression and requires a non-null operator.
 */
package com.mirevo.dataservice.expression.calculate;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;

public abstract class ACalculateExpression extends AExpression implements ICalculateExpression {
    protected final ICalculateOperator operator;

    /**
     * super runs before the null check, so a null operator throws ConditionException 8226 and no
     * object is returned. Afterwards operator is final and never null.
     */
    public ACalculateExpression(ICalculateOperator operatorType) throws ConditionException {
        super("CALCULATE EXP");
        if (operatorType == null) {
            throw new ConditionException(8226, new Object[]{"operator is null"});
        } else {
            this.operator = operatorType;
        }
    }

    @Override
    public ICalculateOperator getOperator() {
        return this.operator;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to AExpression, so the operator takes no part in equality or hashing here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String getStringValue(boolean full) {
        throw new UnsupportedOperationException();
    }
}
