/*
 * Base for tuple expressions with three operands and a three-operand operator. All three operands
 * must be non-null when constructed. Setters replace them without checks, and equals and hashCode
 * compare the operands position by position together with the operator.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.op.ITripleTupleOperator;

public abstract class ATripleTupleExpression extends ATupleExpression implements ITripleTupleExpression {

    private IExpression expression1;

    private IExpression expression2;

    private IExpression expression3;

    public ATripleTupleExpression(ITripleTupleOperator operator, IExpression exp1, IExpression exp2, IExpression exp3) throws ConditionException {
        super(operator);
        // One shared code (8242) covers a null in any of the three positions.
        if (exp1 == null || exp2 == null || exp3 == null)
            throw new ConditionException(8242, new Object[]{"sub expression is null"});

        this.expression1 = exp1;
        this.expression2 = exp2;
        this.expression3 = exp3;
    }

    public IExpression getExpression1() {
        return expression1;
    }

    /**
     * No null check here, unlike the constructor.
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

    public IExpression getExpression3() {
        return expression3;
    }

    public void setExpression3(IExpression exp) {
        this.expression3 = exp;
    }

    /**
     * Positions must match: swapping two operands makes the expressions unequal.
     */
    public boolean equals(Object o) {
        if (o instanceof ITripleTupleExpression) {
            ITripleTupleExpression exp = (ITripleTupleExpression) o;
            if (expression1.equals(exp.getExpression1()) &&
                    expression2.equals(exp.getExpression2()) &&
                    expression3.equals(exp.getExpression3()))
                return getOperator().equals(exp.getOperator());
        }
        return false;
    }

    public int hashCode() {
        // Same 17/37 combining as the binary form, extended by one step for the third operand; it
        // writes the inherited hashCode field.
        hashCode = 17;
        hashCode = hashCode * 37 + expression1.hashCode();
        hashCode = hashCode * 37 + expression2.hashCode();
        hashCode = hashCode * 37 + expression3.hashCode();
        hashCode = hashCode * 37 + getOperator().hashCode();
        return hashCode;
    }
}
