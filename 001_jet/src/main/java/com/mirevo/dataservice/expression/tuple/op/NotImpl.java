/*
 * Marks the not operator, the single logic operator a SingleLogicExpressionImpl takes, identified
 * by its fixed operatorType code.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;

/**
 * The operator not.
 */
public final class NotImpl extends AOperator implements ISingleLogicOperator {

	public int operatorType() {
		return 0x11500001;
	}
}
