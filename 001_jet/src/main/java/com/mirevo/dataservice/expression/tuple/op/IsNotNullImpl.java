/*
 * Marks the is not null operator, a single condition operator, identified only by the fixed code
 * operatorType returns.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;

/**
 * The operator is not null.
 */
public final class IsNotNullImpl extends AOperator implements ISingleConditionOperator {

	public int operatorType() {
		return 0x11300002;
	}
}
