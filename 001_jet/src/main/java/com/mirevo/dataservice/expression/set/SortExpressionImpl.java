package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * Sorts the tuples of its sub expression (all tuples when it has none).
 */
public final class SortExpressionImpl extends ASetExpression implements ISortExpression {

    public SortExpressionImpl(ISortOperator operator) throws ConditionException {
        super(operator);
    }

    public SortExpressionImpl(ISortOperator operator, ISetExpression exp) throws ConditionException {
        super(operator, exp);
    }

    public SortExpressionImpl(ISortOperator operator, ITupleExpression exp) throws ConditionException {
        super(operator, exp);
    }

    public int expressionType() {
        return 139265;
    }

    public void check() throws ConditionException {
        ((ISortOperator) getOperator()).getOperatorInformation().check();
        if (getExpression() != null) {
            getExpression().check();
        }
    }

    public String toExpString() throws ConditionException {
        StringBuffer sb = new StringBuffer();
        sb.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
        sb.append(" ( ").append(((ISortOperator) getOperator()).getOperatorInformation().toString()).append(" )");
        if (getExpression() != null) {
            sb.append(" ( ").append(getExpression().toExpString()).append(" )");
        }
        return sb.toString();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }
        sb.append(" ( ").append(((ISortOperator) getOperator()).getOperatorInformation().toString()).append(" )");
        if (getExpression() != null) {
            sb.append(" ( ").append(getExpression().toString()).append(" )");
        }
        return sb.toString();
    }
}
