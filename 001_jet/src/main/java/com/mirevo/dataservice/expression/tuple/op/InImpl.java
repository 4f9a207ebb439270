/*
 * Marks the in operator over a value list, identified only by the fixed code that operatorType
 * returns.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.tuple.op.IIn;

/**
 * The operator in (a value list).
 */
public final class InImpl extends AOperator implements IIn {

	public int operatorType() {
		return 0x21300001;
	}
}
