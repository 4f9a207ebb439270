/*
 * The TopN set operator. It takes only a top N information, which ASetOperator requires to be
 * non-null, and its type code keeps it unequal to a Sort operator.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ITopNOperator;

/**
 * The TopN operator of a set expression, with the information it works on, which is required.
 */
public final class TopNOperatorImpl extends ASetOperator implements ITopNOperator {

	public TopNOperatorImpl(ITopNInformation info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x12000002;
	}
}
