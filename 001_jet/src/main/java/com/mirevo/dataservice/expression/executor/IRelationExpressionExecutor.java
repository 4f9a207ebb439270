/*
 * Couples execute with two capability queries: canResolveExpression for one expression in a given
 * holder of variables, and getInstructionSet for the instructions the executor can carry out.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.expression.context.IContextable;
import com.mirevo.dataservice.expression.context.implement.VRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * Runs relation expressions, storing each result as a relation variable of the context.
 */
public interface IRelationExpressionExecutor {

    /** Runs the expression; returns the result variable, or null when it can't be run here. */
    VRelation execute(IContextable contextable, IExpression expression) throws DSException;

    InstructionSet getInstructionSet();

    boolean canResolveExpression(IContextable contextable, IExpression expression);
}
