/*
 * Marks the not between operator, a triple condition operator, identified only by the fixed code
 * operatorType returns.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/**
 * The operator not between.
 */
public final class NotBetweenImpl extends AOperator implements ITripleConditionOperator {

	public int operatorType() {
		return 0x41300002;
	}
}
