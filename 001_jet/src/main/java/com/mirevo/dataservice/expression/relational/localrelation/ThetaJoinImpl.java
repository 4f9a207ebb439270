/*
 * The inner join operator on a condition. It hands its join information to ABinaryRelationOperator
 * and differs from the outer joins here only by the code that operatorType returns.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IThetaJoin;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;

/**
 * The join operator of an inner join on the condition of its information.
 */
public final class ThetaJoinImpl extends ABinaryRelationOperator implements IThetaJoin {

	public ThetaJoinImpl(IJoinInformation info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x28000801;
	}
}
