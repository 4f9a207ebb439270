/*
 * The full outer join operator. Its join information goes up unchanged through
 * ABinaryRelationOperator, and its operatorType code differs from those of the left, right and
 * theta joins.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;

/**
 * The join operator of a full outer join.
 */
public final class FullOuterJoinImpl extends ABinaryRelationOperator implements IJoinOperator {

	public FullOuterJoinImpl(IJoinInformation info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x28000808;
	}
}
