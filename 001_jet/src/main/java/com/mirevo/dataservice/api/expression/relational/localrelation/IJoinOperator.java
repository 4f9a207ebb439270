package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * A join of two relations.
 */
public interface IJoinOperator extends IBinaryRelationOperator {
}
