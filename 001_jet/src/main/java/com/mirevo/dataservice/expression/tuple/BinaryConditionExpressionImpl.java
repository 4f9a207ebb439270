/*
 * A binary condition comparing two operands under a condition operator. The overloaded
 * constructors restrict at compile time which operand kinds may be paired: variable and calculate
 * expressions with a binary condition operator, and, for IN and NOT IN only, a reference or
 * variable list on the right. All of them delegate to the binary base class, which does the null
 * checks and IN handling. Typed setters add null checks with their own error codes, and three
 * renderers produce a bracketed name form, a bracketed debug form and a bracket-free value form.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.businesslogic.JBusinessLogic;

public final class BinaryConditionExpressionImpl extends ABinaryTupleExpression implements IBinaryConditionExpression {


    public BinaryConditionExpressionImpl(IBinaryConditionOperator operator, IVariableExpression exp_a, ICalculateExpression exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(IBinaryConditionOperator operator, ICalculateExpression exp_a, IVariableExpression exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(IBinaryConditionOperator operator, ICalculateExpression exp_a, ICalculateExpression exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(IBinaryConditionOperator operator, IVariableExpression exp_a, IVariableExpression exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    /**
     * From here on the operator type limits the right side to a reference or a variable list; the
     * base constructor applies its IN and NOT IN handling to it.
     */
    public BinaryConditionExpressionImpl(IIn operator, IVariableExpression exp_a, IReference exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(IIn operator, ICalculateExpression exp_a, IReference exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(INotIn operator, IVariableExpression exp_a, IReference exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(INotIn operator, ICalculateExpression exp_a, IReference exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(IIn operator, IVariableExpression exp_a, IVariableList exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(IIn operator, ICalculateExpression exp_a, IVariableList exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(INotIn operator, IVariableExpression exp_a, IVariableList exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    public BinaryConditionExpressionImpl(INotIn operator, ICalculateExpression exp_a, IVariableList exp_b) throws ConditionException {
        super(operator, exp_a, exp_b);
    }

    /**
     * Fixed code returned for every instance, whatever the operator.
     */
    public int expressionType() {
        return 1314818;
    }

    /**
     * Does nothing; the null checks in the constructors and typed setters are the only checks this
     * class makes.
     */
    public void check() throws ConditionException {
    }

    public void setExpression1(ICalculateExpression exp) throws ConditionException {
        // Each typed setter rejects null with its own code (8244 to 8249, by operand position and
        // kind) before delegating to the base setter, which would otherwise accept null.
        if (exp == null) throw new ConditionException(8244, new Object[]{"sub expression is null"});
        super.setExpression1(exp);
    }

    public void setExpression2(ICalculateExpression exp) throws ConditionException {
        if (exp == null) throw new ConditionException(8245, new Object[]{"sub expression is null"});
        super.setExpression2(exp);
    }

    public void setExpression1(IVariableExpression exp) throws ConditionException {
        if (exp == null) throw new ConditionException(8248, new Object[]{"sub expression is null"});
        // The cast names the base class's IExpression setter explicitly.
        super.setExpression1((IExpression) exp);
    }

    public void setExpression2(IVariableExpression exp) throws ConditionException {
        if (exp == null) throw new ConditionException(8249, new Object[]{"sub expression is null"});
        super.setExpression2((IExpression) exp);
    }

    public String toExpString() throws ConditionException {
        // Uses operator names and each operand's toExpString, each operand wrapped in parentheses:
        // operands rendering as A and B with operator name N give "( A ) N ( B )". A
        // ConditionException from either part propagates.
        return "( " + getExpression1().toExpString() + " ) " + OperatorTypes.getOpTypeName(getOperator().operatorType()) + " ( " + getExpression2().toExpString() + " )";
    }

    public String toString() {
        String opStr = "op";
        // toString cannot throw a checked exception, so a failed name lookup is rethrown as
        // RuntimeException; the "op" default is never returned.
        try {
            opStr = OperatorTypes.getOpTypeName(getOperator().operatorType());
        } catch (ConditionException ignore) {
            throw new RuntimeException("ConditionException", ignore);
        }
        return "( " + getExpression1().toString() + " ) " + opStr + " ( " + getExpression2().toString() + " )";
    }

    public void setExpression1(ITupleExpression exp) throws ConditionException {
        if (exp == null) throw new ConditionException(8246, new Object[]{"sub expression is null"});
        super.setExpression1((IExpression) exp);
    }

    public void setExpression2(ITupleExpression exp) throws ConditionException {
        if (exp == null) throw new ConditionException(8247, new Object[]{"sub expression is null"});
        super.setExpression2((IExpression) exp);
    }

    public String getStringValue(boolean ifTrim) throws ConditionException {
        String key = "OP";
        String value = null;
        // Uses the operator's value rather than its name, with one space on each side and no
        // parentheses: operands A and B with value V give "A V B". ifTrim is passed to both
        // operands.
        try {
            value = " " + OperatorTypes.getOpTypeValue(getOperator().operatorType()) + " ";
        } catch (ConditionException ignore) {
            throw new RuntimeException("ConditionException", ignore);
        }

        return getExpression1().getStringValue(ifTrim) + value + getExpression2().getStringValue(ifTrim);
    }

    public String getStringValue(JBusinessLogic bl, boolean ifTrim) throws ConditionException {
        String key = "OP";
        String value = null;
        try {
            // Same as the overload above, but hands the business-logic object to each operand's
            // own getStringValue.
            value = " " + OperatorTypes.getOpTypeValue(getOperator().operatorType()) + " ";
        } catch (ConditionException ignore) {
            throw new RuntimeException("ConditionException", ignore);
        }
        return getExpression1().getStringValue(bl, ifTrim) + value + getExpression2().getStringValue(bl, ifTrim);
    }
}
