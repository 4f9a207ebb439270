/*
 * Adds the information to AOperator's type-only equality, hash and text, so two set operators
 * match only when both their type and their information match.
 */
package com.mirevo.dataservice.expression.set.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.set.op.ISetOperator;

/**
 * Base of the set operators (Sort, TopN): the information they work on is required, and two of them
 * are equal when they are of one operator type with equal information.
 */
abstract class ASetOperator extends AOperator implements ISetOperator {

	ASetOperator(IOperatorInformation info) throws ConditionException {
		super(info);
		// This check runs after super because the constructor call must come first. A null
		// information never reaches equals, hashCode or toString, which use opInfo directly.
		if (info == null) {
			throw new ConditionException(8234, new Object[] { "operator information is null" });
		}
	}

	public IOperatorInformation getOperatorInformation() {
		return opInfo;
	}

	public boolean equals(Object o) {
		return o instanceof ISetOperator && ((ISetOperator) o).operatorType() == operatorType()
				&& opInfo.equals(((ISetOperator) o).getOperatorInformation());
	}

	public int hashCode() {
		// For example, a Sort and a TopN with equal information still hash apart, because their
		// types differ by one and that difference is multiplied by 37.
		return 37 * operatorType() + opInfo.hashCode();
	}

	public String toString() {
		return super.toString() + " " + opInfo.toString();
	}
}
