package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * Keeps the top N tuples of its sub expression (of all tuples when it has none).
 */
public final class TopNExpressionImpl extends ASetExpression implements ITopNExpression {

    public TopNExpressionImpl(ITopNOperator operator) throws ConditionException {
        super(operator);
    }

    public TopNExpressionImpl(ITopNOperator operator, ISetExpression exp) throws ConditionException {
        super(operator, exp);
    }

    public TopNExpressionImpl(ITopNOperator operator, ITupleExpression exp) throws ConditionException {
        super(operator, exp);
    }

    public int expressionType() {
        return 139266;
    }

    public void check() throws ConditionException {
        ((ITopNOperator) getOperator()).getOperatorInformation().check();
        if (getExpression() != null) {
            getExpression().check();
        }
    }

    public String toExpString() throws ConditionException {
        StringBuffer sb = new StringBuffer();
        sb.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
        sb.append(" ( ").append(((ITopNOperator) getOperator()).getOperatorInformation().toString()).append(" )");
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
        sb.append(" ( ").append(((ITopNOperator) getOperator()).getOperatorInformation().toString()).append(" )");
        if (getExpression() != null) {
            sb.append(" ( ").append(getExpression().toString()).append(" )");
        }
        return sb.toString();
    }
}
