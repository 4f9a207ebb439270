/*
 * Marks the not in operator over a value list, identified only by the fixed code operatorType
 * returns.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.tuple.op.INotIn;

/**
 * The operator not in (a value list).
 */
public final class NotInImpl extends AOperator implements INotIn {

	public int operatorType() {
		return 0x21300002;
	}
}
