/*
 * Shared base for relation operators with one input, such as select, project, extend and sort. It
 * passes their information on to ARelationOperator.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Base of the operators on one relation.
 */
public abstract class ASingleRelationOperator extends ARelationOperator implements ISingleRelationOperator {

	protected ASingleRelationOperator(IOperatorInformation iopinfo) throws ConditionException {
		super(iopinfo);
	}
}
