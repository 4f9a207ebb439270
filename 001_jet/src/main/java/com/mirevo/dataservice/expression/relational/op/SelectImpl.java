/*
 * The select operator. It takes only a select information, such as SelectInformationImpl, passes
 * it up unchanged and reports its own type code.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;

import jet.dataengine.api.expression.ConditionException;

/**
 * The select operator: keeps the tuples meeting the condition of its information.
 */
public final class SelectImpl extends ASingleRelationOperator implements ISelect {

	public SelectImpl(ISelectInformation info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x18000001;
	}
}
