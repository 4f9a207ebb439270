/*
 * Wraps an extend operator's information into an ExtendRelatioinData built once in the
 * constructor, which also registers it for cancellation; execute does no work and returns that
 * same object on every call.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendRelatioinData;

import jet.dataengine.api.DSException;

public final class ExtendOpExecutor extends ASingleRelationOpExecutor {

    private ExtendRelatioinData extendData;

    public ExtendOpExecutor(IExtend operator, String endDataName,
                            IRelationData input, JRelationMetaData endMetaData, IExpressionExecutorEnv env) throws DSException {
        super(operator, endDataName, input, endMetaData, env);

        // Only null is rejected here; the cast below relies on the information being an
        // IExtendInformation.
        if (super.operator.getOperatorInformation() == null) {
            throw new IllegalArgumentException("extend operator info was null");
        }

        this.extendData = new ExtendRelatioinData(endDataName,
                (IExtendInformation) super.operator.getOperatorInformation(),
                input, endMetaData, env);

        // Registered at construction, so cancel can be forwarded even before execute is called.
        this.registCancelListener(extendData);
    }

    public IRelationData execute() throws DSException {
        return this.extendData;
    }
}
