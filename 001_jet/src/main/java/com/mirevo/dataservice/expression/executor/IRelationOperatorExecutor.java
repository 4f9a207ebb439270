package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;

/**
 * Runs one relation operator on its input relations; it can be cancelled while it runs.
 */
public interface IRelationOperatorExecutor extends JCancelListener {

    /**
     * The relation the operator makes of its inputs.
     */
    IRelationData execute() throws DSException;
}
