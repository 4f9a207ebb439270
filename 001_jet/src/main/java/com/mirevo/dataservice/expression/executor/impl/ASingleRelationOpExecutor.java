/*
 * Shared base for executors of operators with one input relation. The operator, the result name,
 * the result metadata and the environment go up to ARelationOpExecutor, and the input is kept in
 * inputData for subclasses.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * Base of the executors of the operators on one input relation.
 */
public abstract class ASingleRelationOpExecutor extends ARelationOpExecutor {

    protected IRelationData inputData;

    protected ASingleRelationOpExecutor(IRelationOperator operator, String endDataName, IRelationData input,
            JRelationMetaData endMetaData, IExpressionExecutorEnv env) throws DSException {
        super(operator, endDataName, endMetaData, env);
        this.inputData = input;
    }
}
