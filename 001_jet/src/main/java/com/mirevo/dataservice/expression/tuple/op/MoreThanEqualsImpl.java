/*
 * Marks the >= operator, identified only by the fixed code that operatorType returns to
 * OperatorTypes lookups.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.tuple.op.IMoreThanEquals;

/**
 * The operator &gt;=.
 */
public final class MoreThanEqualsImpl extends AOperator implements IMoreThanEquals {

	public int operatorType() {
		return 0x21300080;
	}
}
