/*
 * Sets up a local join of two input relations: the constructor validates the operator's join
 * information, checks the join condition through ExpressionInit, maps the operator's interface to
 * a numeric join type and builds a JoinManager that is registered for cancellation. execute then
 * delegates to that manager on every call. getJoinInformation and joinCondition are the validation
 * helpers run first, in that order.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.localrelation.ILeftOuterJoin;
import com.mirevo.dataservice.api.expression.relational.localrelation.IRightOuterJoin;
import com.mirevo.dataservice.api.expression.relational.localrelation.IThetaJoin;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.JoinManager;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public class JoinOpExecutor extends ABinaryRelationOpExecutor {
    private LocalRelationManager joinManager;

    public JoinOpExecutor(IJoinOperator op, String endDataName,
                          IRelationData data1, IRelationData data2, JRelationMetaData endMetaData,
                          IExpressionExecutorEnv env) throws DSException {
        super(op, endDataName, data1, data2, endMetaData, env);

        IJoinInformation information = getJoinInformation(super.operator);

        ITupleExpression condition = joinCondition(information);

        // The check uses the attribute container, a formula copy from getJavaFormulaTranscript and
        // the special fields; the returned expression replaces the original condition.
        condition = (ITupleExpression) new ExpressionInit(attContainer,
                env.getJavaFormulaTranscript(), env.getSpecialFields())
                .check(condition);

        // Theta joins get 0, left outer 1, right outer 2; any other IJoinOperator keeps 3. The
        // instanceof tests run in that order, so an operator implementing several of these
        // interfaces takes the first match.
        int joinType = 3;

        if (op instanceof IThetaJoin) {
            joinType = 0;
        } else if (op instanceof ILeftOuterJoin) {
            joinType = 1;
        } else if (op instanceof IRightOuterJoin) {
            joinType = 2;
        }

        this.joinManager = new JoinManager(this.endDataName,
                this.inputData1, this.inputData2, information.getNullStrategy(),
                condition, this.endMetaData, joinType);

        this.registCancelListener(this.joinManager);
    }

    private ITupleExpression joinCondition(IJoinInformation information) {
        if (information.getJoinConditionExpression() == null) {
            throw new IllegalArgumentException(
                    "join tuple expression was null");
        }
        return information.getJoinConditionExpression();
    }

    private IJoinInformation getJoinInformation(IRelationOperator op) {
        if (op.getOperatorInformation() == null) {
            throw new IllegalArgumentException("join op information was null");
        }

        // The kind is checked through informationType before the cast below, so wrong information
        // fails with IllegalArgumentException rather than ClassCastException.
        if (!OperatorInfoToolkit.isJoinInformation(op.getOperatorInformation()
                .informationType())) {
            throw new IllegalArgumentException("join op information type error");
        }

        return (IJoinInformation) op.getOperatorInformation();
    }

    public IRelationData execute() throws DSException {
        return joinManager.execute();
    }

}
