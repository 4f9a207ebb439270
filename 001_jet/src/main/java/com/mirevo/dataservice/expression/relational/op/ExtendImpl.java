/*
 * The extend operator. Its constructor takes only an extend information, which goes up through
 * ASingleRelationOperator, and operatorType gives its own code.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;

import jet.dataengine.api.expression.ConditionException;

/**
 * The extend operator: adds the computed columns of its information.
 */
public final class ExtendImpl extends ASingleRelationOperator implements IExtend {

	public ExtendImpl(IExtendInformation info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x18000008;
	}
}
