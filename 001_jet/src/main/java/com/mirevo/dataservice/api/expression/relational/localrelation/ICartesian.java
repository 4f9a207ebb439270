package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * The cartesian product of two relations.
 */
public interface ICartesian extends IBinaryRelationOperator {
}
