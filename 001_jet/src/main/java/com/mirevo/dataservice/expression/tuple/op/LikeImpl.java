/*
 * Marks the like operator, a binary condition operator, identified only by the fixed code
 * operatorType returns.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

/**
 * The operator like.
 */
public final class LikeImpl extends AOperator implements IBinaryConditionOperator {

	public int operatorType() {
		return 0x21300004;
	}
}
