/*
 * Marks the and operator by a fixed operatorType code, and implements both the binary and the
 * multi logic operator interfaces, so one object fits either kind of logic expression.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.tuple.op.IAnd;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;

/**
 * The operator and.
 */
public final class AndImpl extends AOperator implements IAnd, IBinaryLogicOperator, IMultiLogicOperator {

	public int operatorType() {
		return 0x81500002;
	}
}
