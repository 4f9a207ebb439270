/*
 * Base for executors of relational operators: the constructor rejects a null operator, output
 * name, output metadata or environment with IllegalArgumentException and caches the environment's
 * attribute container for subclasses. Subclasses build the object that produces their result and
 * hand it to registCancelListener, after which cancel forwards events to it; calling cancel before
 * any registration throws IllegalArgumentException.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

public abstract class ARelationOpExecutor implements IRelationOperatorExecutor {

    protected IRelationOperator operator;
    protected String endDataName;
    protected JRelationMetaData endMetaData;
    protected IExpressionExecutorEnv env;
    protected AttributeContainer attContainer;

    /**
     * Single slot: each registration replaces the previous listener, so cancel reaches only the
     * most recently registered one.
     */
    private JCancelListener cancelListener;

    protected static DSLog logger = DSLog
            .getDSLog(ABinaryRelationOpExecutor.class.getName());

    protected ARelationOpExecutor(IRelationOperator operator, String endDataName,
                                  JRelationMetaData endMetaData, IExpressionExecutorEnv env) throws DSException {
        if (operator == null) {
            throw new IllegalArgumentException("operator waw null");
        }

        this.operator = operator;

        if (endDataName == null) {
            throw new IllegalArgumentException("end relation data name was null");
        }

        this.endDataName = endDataName;

        if (endMetaData == null) {
            throw new IllegalArgumentException("output relation metadata was null");
        }

        this.endMetaData = endMetaData;

        if (env == null) {
            throw new IllegalArgumentException("executor context was null");
        }

        this.env = env;
        // Read once here, so a container set on the environment afterwards is not seen by this
        // executor.
        this.attContainer = this.env.getContainer();
    }

    public void cancel(CancelEvent event) throws DSException {
        if (cancelListener == null) {
            throw new IllegalArgumentException("cancel listener was null");
        }
        cancelListener.cancel(event);
    }

    /**
     * Subclasses call this either in their constructor or in execute, and that choice decides when
     * cancel becomes usable.
     */
    protected void registCancelListener(JCancelListener listener) {
        this.cancelListener = listener;
    }

}
