package com.mirevo.dataservice.expression.set.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;

/**
 * The Sort operator of a set expression, with the information it works on, which is required.
 */
public final class SortOperatorImpl extends AOperator implements ISortOperator {

	public SortOperatorImpl(ISortInformation info) throws ConditionException {
		super(info);
		if (info == null) {
			throw new ConditionException(8234, new Object[] { "operator information is null" });
		}
	}

	public SortOperatorImpl(ISortInformationCollector info) throws ConditionException {
		super(info);
		if (info == null) {
			throw new ConditionException(8234, new Object[] { "operator information is null" });
		}
	}

	public int operatorType() {
		return 0x12000001;
	}

	public IOperatorInformation getOperatorInformation() {
		return opInfo;
	}

	public boolean equals(Object o) {
		return o instanceof ISortOperator && opInfo.equals(((ISortOperator) o).getOperatorInformation());
	}

	public int hashCode() {
		return 37 * operatorType() + opInfo.hashCode();
	}

	public String toString() {
		return super.toString() + " " + opInfo.toString();
	}
}
