/*
 * A sort node of a set expression tree. Its three constructors let the sort stand alone or sit
 * over a set or tuple sub expression, all passed to AInfoSetExpression, which supplies check and
 * text. expressionType returns a code distinct from the top N expression's.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * Sorts the tuples of its sub expression (all tuples when it has none).
 */
public final class SortExpressionImpl extends AInfoSetExpression implements ISortExpression {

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
}
