/*
 * Holds an operator with three ordered subexpressions, each either a variable or a calculation,
 * and renders them as text. The eight constructors cover every mix of the two operand kinds. Each
 * setter override rejects null with a ConditionException carrying its own code before delegating
 * to the superclass. toExpString and toString print a conditional-style form: the first operand,
 * the operator name, then the second and third operands separated by "?" and ":". getStringValue
 * instead joins the first operand, the operator value, the second operand, the word "and" and the
 * third operand. check does nothing.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * It is an expression for three-order conditions. 
 */
public final class TripleConditionExpressionImpl extends ATripleTupleExpression implements ITripleConditionExpression {

    /**
     * build an expression by the operator, and subexpressions
     *
     * @param op the condition operator
     * @param subexp1 the first subexpression
     * @param subexp2 the second subexpression
     * @param subexp3 the third subexpression
     */
    public TripleConditionExpressionImpl(ITripleConditionOperator op, ICalculateExpression subexp1, IVariableExpression subexp2, IVariableExpression subexp3) throws ConditionException {
        // Each constructor hands all three operands to the superclass unchanged; the constructors
        // differ only in their static parameter types, which cover each of the eight
        // variable/calculation combinations.
        super(op, subexp1, subexp2, subexp3);
    }

    public TripleConditionExpressionImpl(ITripleConditionOperator op, IVariableExpression subexp1, ICalculateExpression subexp2, IVariableExpression subexp3) throws ConditionException {
        super(op, subexp1, subexp2, subexp3);
    }

    public TripleConditionExpressionImpl(ITripleConditionOperator op, IVariableExpression subexp1, IVariableExpression subexp2, ICalculateExpression subexp3) throws ConditionException {
        super(op, subexp1, subexp2, subexp3);
    }

    public TripleConditionExpressionImpl(ITripleConditionOperator op, ICalculateExpression subexp1, ICalculateExpression subexp2, IVariableExpression subexp3) throws ConditionException {
        super(op, subexp1, subexp2, subexp3);
    }

    public TripleConditionExpressionImpl(ITripleConditionOperator op, ICalculateExpression subexp1, IVariableExpression subexp2, ICalculateExpression subexp3) throws ConditionException {
        super(op, subexp1, subexp2, subexp3);
    }

    public TripleConditionExpressionImpl(ITripleConditionOperator op, IVariableExpression subexp1, ICalculateExpression subexp2, ICalculateExpression subexp3) throws ConditionException {
        super(op, subexp1, subexp2, subexp3);
    }

    public TripleConditionExpressionImpl(ITripleConditionOperator op, IVariableExpression subexp1, IVariableExpression subexp2, IVariableExpression subexp3) throws ConditionException {
        super(op, subexp1, subexp2, subexp3);
    }

    public TripleConditionExpressionImpl(ITripleConditionOperator op, ICalculateExpression subexp1, ICalculateExpression subexp2, ICalculateExpression subexp3) throws ConditionException {
        super(op, subexp1, subexp2, subexp3);
    }

    @Override
    public int expressionType() {
        return 1576962;
    }

    @Override
    public void check() throws ConditionException {
    }

    @Override
    public String toExpString() throws ConditionException {
        // With operands a, b and c and operator name N, the result is "( a ) N ? ( b) : (c )".
        StringBuffer sb = new StringBuffer();
        sb.append("( ");
        sb.append(this.getExpression1().toExpString());
        sb.append(" ) ").append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()));
        sb.append(" ? ( ").append(this.getExpression2().toExpString()).append(") : (");
        sb.append(this.getExpression3().toExpString()).append(" )");

        return sb.toString();
    }

    @Override
    public void setExpression1(ICalculateExpression expression) throws ConditionException {
        // Null is refused here rather than passed on, so this overload can never clear the slot.
        // The code argument differs for each setter, so the slot and overload that failed can be
        // told apart.
        if (expression == null) {
            throw new ConditionException(8254, new Object[]{"sub expression is null"});
        }
        super.setExpression1(expression);
    }

    @Override
    public void setExpression2(ICalculateExpression expression) throws ConditionException {
        if (expression == null) {
            throw new ConditionException(8255, new Object[]{"sub expression is null"});
        }
        super.setExpression2(expression);
    }

    @Override
    public void setExpression3(ICalculateExpression expression) throws ConditionException {
        if (expression == null) {
            throw new ConditionException(8256, new Object[]{"sub expression is null"});
        }
        super.setExpression3(expression);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Any ConditionException raised while building the text is rethrown unchecked, since
        // toString cannot declare it.
        try {
            String op = OperatorTypes.getOpTypeName(this.getOperator().operatorType());
            sb.append("( ");
            sb.append(this.getExpression1().toString());
            sb.append(" ) ").append(op);
            sb.append(" ? ( ").append(this.getExpression2().toString()).append(") : (");
            sb.append(this.getExpression3().toString()).append(" )");
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }
        return sb.toString();
    }

    @Override
    public void setExpression1(ITupleExpression expression) throws ConditionException {
        // Null is refused with this overload's own code. The cast to IExpression makes the call
        // resolve to the superclass setter that takes a plain expression, rather than to an
        // overload typed on ITupleExpression.
        if (expression == null) {
            throw new ConditionException(8257, new Object[]{"sub expression is null"});
        }
        super.setExpression1((IExpression) expression);
    }

    @Override
    public void setExpression2(ITupleExpression expression) throws ConditionException {
        // Applies the same null rule and cast for the second slot, with a distinct code.
        if (expression == null) {
            throw new ConditionException(8258, new Object[]{"sub expression is null"});
        }
        super.setExpression2((IExpression) expression);
    }

    @Override
    public void setExpression3(ITupleExpression expression) throws ConditionException {
        // Applies the same null rule and cast for the third slot, with a distinct code.
        if (expression == null) {
            throw new ConditionException(8259, new Object[]{"sub expression is null"});
        }
        super.setExpression3((IExpression) expression);
    }

    @Override
    public void setExpression1(IVariableExpression expression) throws ConditionException {
        // Applies the same null rule and cast as the tuple setters, with a separate error code for
        // each slot and operand kind.
        if (expression == null) {
            throw new ConditionException(8260, new Object[]{"sub expression is null"});
        }
        super.setExpression1((IExpression) expression);
    }

    @Override
    public void setExpression2(IVariableExpression expression) throws ConditionException {
        if (expression == null) {
            throw new ConditionException(8261, new Object[]{"sub expression is null"});
        }
        super.setExpression2((IExpression) expression);
    }

    @Override
    public void setExpression3(IVariableExpression expression) throws ConditionException {
        if (expression == null) {
            throw new ConditionException(8262, new Object[]{"sub expression is null"});
        }
        super.setExpression3((IExpression) expression);
    }

    @Override
    public String getStringValue(boolean isCondition) throws ConditionException {
        String op = null;
        // Unlike in toString, a ConditionException from the operator lookup propagates to the
        // caller, since this method declares it.
        op = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";

        // With operands a, b and c and operator value V, the text is "a V b and c", with no
        // enclosing parentheses. The word "and" is fixed, whatever the operator.
        StringBuffer sb = new StringBuffer();
        sb.append(this.getExpression1().getStringValue(isCondition));
        sb.append(op);
        sb.append(this.getExpression2().getStringValue(isCondition));
        sb.append(" and ");
        sb.append(this.getExpression3().getStringValue(isCondition));

        return sb.toString();
    }

    @Override
    public String getStringValue(JBusinessLogic bl, boolean isCondition) throws ConditionException {
        String op = null;
        op = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";

        StringBuffer sb = new StringBuffer();
        // Uses the same layout as the other overload, but every operand is rendered against the
        // business logic.
        sb.append(this.getExpression1().getStringValue(bl, isCondition));
        sb.append(op);
        sb.append(this.getExpression2().getStringValue(bl, isCondition));
        sb.append(" and ");
        sb.append(this.getExpression3().getStringValue(bl, isCondition));

        return sb.toString();
    }
}
