/*
 * The cartesian product operator. It passes null information up, because a product takes no
 * condition, and it reports its own type code.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;

/**
 * The cartesian product of two relations; it needs no information.
 */
public final class CartesianImpl extends ABinaryRelationOperator implements ICartesian {

	public CartesianImpl() throws ConditionException {
		super(null);
	}

	public int operatorType() {
		return 0x28000400;
	}
}
