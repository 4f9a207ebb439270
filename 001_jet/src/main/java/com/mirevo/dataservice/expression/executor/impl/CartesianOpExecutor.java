/*
 * Executes a Cartesian product of two input relations by delegating to a CartesianManager built in
 * the constructor. The manager is registered as the cancel listener at construction, so cancel
 * works before execute is called, and each execute call returns whatever the manager's execute
 * produces.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.CartesianManager;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;

import jet.dataengine.api.DSException;

public final class CartesianOpExecutor extends ABinaryRelationOpExecutor {

    private LocalRelationManager relationManager;

    public CartesianOpExecutor(ICartesian operator, String endDataName,
                               IRelationData left, IRelationData right, JRelationMetaData metaData,
                               IExpressionExecutorEnv env) throws DSException {
        super(operator, endDataName, left, right, metaData, env);

        // The manager gets the same output name, inputs, metadata and environment the base class
        // was given.
        this.relationManager = new CartesianManager(endDataName, left,
                right, metaData, env);

        this.registCancelListener(relationManager);
    }

    public IRelationData execute() throws DSException {
        return this.relationManager.execute();
    }
}
