/*
 * The right outer join operator. It passes its join information up through ABinaryRelationOperator
 * as given, and its operatorType code differs from those of the left, full and theta joins.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IRightOuterJoin;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;

/**
 * The join operator of a right outer join.
 */
public final class RightOuterJoinImpl extends ABinaryRelationOperator implements IRightOuterJoin {

	public RightOuterJoinImpl(IJoinInformation info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x28000804;
	}
}
