/*
 * Base for set expressions: a node holding a required set operator and one operand slot, which may
 * hold only a tuple or set expression. Constructors validate with distinct ConditionException
 * codes. equals and hashCode both use operand and operator, so two nodes match only when both
 * parts match. Subclasses supply their own toString, and getStringValue is not supported here.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public abstract class ASetExpression extends AExpression implements ISetExpression {
    private ISetOperator operator;

    private IExpression expression;

    /**
     * The operator is required, but this constructor leaves the operand null; equals and hashCode
     * both handle a null operand.
     */
    public ASetExpression(ISetOperator operator) throws ConditionException {
        super("");
        if (operator == null) throw new ConditionException(8231, new Object[]{"operator is null"});
        this.operator = operator;
    }

    public ASetExpression(ISetOperator operator, ISetExpression exp) throws ConditionException {
        // Chaining first means a null operator is reported (8231) before a null operand is
        // checked.
        this(operator);
        if (exp == null) throw new ConditionException(8232, new Object[]{"sub expression is null"});
        this.expression = exp;
    }

    public ASetExpression(ISetOperator operator, ITupleExpression exp) throws ConditionException {
        this(operator);
        if (exp == null) throw new ConditionException(8233, new Object[]{"sub expression is null"});
        this.expression = exp;
    }

    public IExpression getExpression() {
        return expression;
    }

    public IOperator getOperator() {
        return operator;
    }

    public void setExpression(IExpression exp) throws ConditionException {
        // Null clears the operand; any other value must have a tuple or set expression type,
        // otherwise an unchecked IllegalArgumentException is thrown rather than a
        // ConditionException.
        if (exp == null) this.expression = null;
        else {
            if (ExpressionToolKit.isTupleExp(exp.expressionType()) || ExpressionToolKit.isSetExp(exp.expressionType()))
                this.expression = exp;
            else
                throw new IllegalArgumentException("sub expression type error : " + ExpressionTypes.getExpressionName(exp.expressionType()));
        }
    }

    public abstract String toString();


    /**
     * Equal only to another ISetExpression whose operand is equal, or both operands are null, and
     * whose operator is equal; one null and one non-null operand gives false.
     */
    public boolean equals(Object o) {
        if (o instanceof ISetExpression) {
            ISetExpression exp = (ISetExpression) o;
            if (exp.getExpression() != null && this.expression != null) {
                if (this.expression.equals(exp.getExpression())) {
                    return this.operator.equals(exp.getOperator());
                } else
                    return false;
            } else if (exp.getExpression() == null && this.expression == null)
                return this.operator.equals(exp.getOperator());
        }
        return false;
    }

    public int hashCode() {
        // Writes into the inherited hashCode field; a null operand is skipped, so an operand-less
        // node hashes to 17*37 plus the operator hash.
        hashCode = 17;
        if (expression != null) hashCode = hashCode * 37 + expression.hashCode();
        hashCode = hashCode * 37 + operator.hashCode();
        return hashCode;
    }

    public String getStringValue(boolean ifTrim) {
        throw new UnsupportedOperationException();
    }
}
