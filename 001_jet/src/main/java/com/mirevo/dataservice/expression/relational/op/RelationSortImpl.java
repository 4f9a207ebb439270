/*
 * The relation sort operator. Both constructors hand their information up unchanged, so either a
 * single sort information or a collector of them ends up in the same inherited field.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

import jet.dataengine.api.expression.ConditionException;

/**
 * The relation sort operator: sorts the tuples by one sort information or by a collector of them.
 */
public final class RelationSortImpl extends ASingleRelationOperator implements IRelationSort {

	public RelationSortImpl(ISortInformationCollector info) throws ConditionException {
		super(info);
	}

	public RelationSortImpl(ISortInformation info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x18000002;
	}
}
