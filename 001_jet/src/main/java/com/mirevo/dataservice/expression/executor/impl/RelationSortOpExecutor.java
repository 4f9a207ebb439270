/*
 * Prepares a sort of one input relation: the constructor validates that the operator carries sort
 * information, builds a sort expression from it via the expression factories and checks that
 * expression against the attribute container. execute creates a new SetExpRelationData from the
 * input and the raw sort information on each call and registers it for cancellation, so cancel
 * throws until execute has run and afterwards reaches only the latest result.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.executor.conditiontools.SetExpRelationData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;

public final class RelationSortOpExecutor extends ASingleRelationOpExecutor {

    private IOperatorInformation sortInformation;

    public RelationSortOpExecutor(IRelationSort operator, String endDataName,
                                  IRelationData input, JRelationMetaData endMetaData,
                                  IExpressionExecutorEnv env) throws DSException {

        super(operator, endDataName, input, endMetaData, env);
        sortInformation = getSortCollector(operator);
        // The cast is backed by the type check in getSortCollector.
        ISortExpression sortExp = createSortExpression((ISortInformationCollector) sortInformation);

        // The checked expression is not kept; the result object built in execute receives
        // sortInformation instead.
        new ExpressionInit(this.attContainer).check(sortExp);
    }

    private ISortExpression createSortExpression(ISortInformationCollector coll)
            throws DSException {
        try {
            // The operator factory turns the collector into a sort operator and the expression
            // factory wraps that in an ISortExpression; a ConditionException from either is
            // rethrown as a DSException with the same error key.
            return ExpressionFactoryCreator.getIExpressionFactory().createSortExp(
                    ExpressionFactoryCreator.getIOperatorFactory().createSortOp(coll));
        } catch (ConditionException e) {
            throw new DSException(e.getErrorKey(), e);
        }
    }

    private ISortInformationCollector getSortCollector(ISingleRelationOperator operator)
            throws DSException {

        if (operator.getOperatorInformation() == null) {
            throw new IllegalArgumentException("relation sort op information was null");
        }

        // Rejects information of the wrong kind before the cast to ISortInformationCollector.
        if (!OperatorInfoToolkit.isRelationSortInformation(operator
                .getOperatorInformation().informationType())) {
            throw new IllegalArgumentException("relation sort op information type " +
                    "error, not sort info collector");
        }

        return (ISortInformationCollector) operator.getOperatorInformation();
    }

    public IRelationData execute() throws DSException {
        SetExpRelationData result = new SetExpRelationData(this.endDataName,
                this.inputData, sortInformation, logger, true);
        this.registCancelListener(result);
        return result;
    }

}
