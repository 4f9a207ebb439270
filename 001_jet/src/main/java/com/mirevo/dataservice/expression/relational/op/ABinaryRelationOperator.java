/*
 * Shared base for relation operators with two inputs. It passes their information on to
 * ARelationOperator; for a cartesian product that information is null.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Base of the operators on two relations.
 */
public abstract class ABinaryRelationOperator extends ARelationOperator implements IBinaryRelationOperator {

	protected ABinaryRelationOperator(IOperatorInformation iopinfo) throws ConditionException {
		super(iopinfo);
	}
}
