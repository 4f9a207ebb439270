/*
 * Marks the between operator, a triple condition operator, by the fixed code that operatorType
 * returns to OperatorTypes lookups.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/**
 * The operator between.
 */
public final class BetweenImpl extends AOperator implements ITripleConditionOperator {

	public int operatorType() {
		return 0x41300001;
	}
}
