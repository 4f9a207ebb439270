/*
 * Derives an operator's equality, hash and text from operatorType alone, looking up its text and
 * name in OperatorTypes. Subclasses supply operatorType.
 */
package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorTypes;

/**
 * Base of the operators: holds the information the operator works on (null for the operators
 * that need none), and caches a computed hash where 0 means not yet computed.
 */
public abstract class AOperator implements IOperator {

	protected IOperatorInformation opInfo;

	protected int hashCode = 0;

	protected AOperator() {
	}

	protected AOperator(IOperatorInformation opInfo) {
		this.opInfo = opInfo;
	}

	/**
	 * The SQL text of the operator, or its name when it has none.
	 */
	public String getStringValue(boolean valueOnly) {
		try {
			return OperatorTypes.getOpTypeValue(operatorType());
		} catch (ConditionException e) {
			// When OperatorTypes has no SQL text for the type, the name from toString is used. If
			// that lookup also fails, toString falls back to the bare number.
			return toString();
		}
	}

	public boolean equals(Object o) {
		// The information is ignored here, so two operators of one type are equal even when their
		// opInfo differs; ASetOperator adds the information back in.
		return o instanceof IOperator && ((IOperator) o).operatorType() == operatorType();
	}

	public int hashCode() {
		return operatorType();
	}

	public String toString() {
		try {
			return OperatorTypes.getOpTypeName(operatorType());
		} catch (ConditionException e) {
			return String.valueOf(operatorType());
		}
	}
}
