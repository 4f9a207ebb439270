/*
 * The left outer join operator. It hands its join information unchanged to
 * ABinaryRelationOperator, and operatorType tells it apart from the right, full and theta joins,
 * which take the same information type.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.ILeftOuterJoin;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;

/**
 * The join operator of a left outer join.
 */
public final class LeftOuterJoinImpl extends ABinaryRelationOperator implements ILeftOuterJoin {

	public LeftOuterJoinImpl(IJoinInformation info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x28000802;
	}
}
