/*
 * A top N node of a set expression tree. Its constructors let it stand alone or sit over a set or
 * tuple sub expression, and AInfoSetExpression supplies check and text for it. expressionType
 * returns a code distinct from the sort expression's.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * Keeps the top N tuples of its sub expression (of all tuples when it has none).
 */
public final class TopNExpressionImpl extends AInfoSetExpression implements ITopNExpression {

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
}
