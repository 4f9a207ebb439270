/*
 * The Sort set operator. It accepts a single sort information or a collector, and ASetOperator
 * throws 8234 on null, so no sort operator exists without information.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;

/**
 * The Sort operator of a set expression, with the information it works on, which is required.
 */
public final class SortOperatorImpl extends ASetOperator implements ISortOperator {

	public SortOperatorImpl(ISortInformation info) throws ConditionException {
		super(info);
	}

	public SortOperatorImpl(ISortInformationCollector info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x12000001;
	}
}
