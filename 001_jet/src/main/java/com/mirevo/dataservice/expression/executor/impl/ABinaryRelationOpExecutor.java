/*
 * Shared base for executors of operators with two input relations. It passes the operator, the
 * result name, the result metadata and the environment up to ARelationOpExecutor, and keeps both
 * inputs for subclasses.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * Base of the executors of the operators on two input relations.
 */
public abstract class ABinaryRelationOpExecutor extends ARelationOpExecutor {

    protected IRelationData inputData1;

    protected IRelationData inputData2;

    protected ABinaryRelationOpExecutor(IRelationOperator operator, String endDataName, IRelationData left, IRelationData right,
            JRelationMetaData endMetaData, IExpressionExecutorEnv env) throws DSException {
        super(operator, endDataName, endMetaData, env);
        // The left input becomes inputData1 and the right becomes inputData2, so the sides follow
        // the order of the constructor arguments.
        this.inputData1 = left;
        this.inputData2 = right;
    }
}
