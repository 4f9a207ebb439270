package com.mirevo.dataservice.expression.set.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ITopNOperator;

/**
 * The TopN operator of a set expression, with the information it works on, which is required.
 */
public final class TopNOperatorImpl extends AOperator implements ITopNOperator {

	public TopNOperatorImpl(ITopNInformation info) throws ConditionException {
		super(info);
		if (info == null) {
			throw new ConditionException(8234, new Object[] { "operator information is null" });
		}
	}

	public int operatorType() {
		return 0x12000002;
	}

	public IOperatorInformation getOperatorInformation() {
		return opInfo;
	}

	public boolean equals(Object o) {
		return o instanceof ITopNOperator && opInfo.equals(((ITopNOperator) o).getOperatorInformation());
	}

	public int hashCode() {
		return 37 * operatorType() + opInfo.hashCode();
	}

	public String toString() {
		return super.toString() + " " + opInfo.toString();
	}
}
