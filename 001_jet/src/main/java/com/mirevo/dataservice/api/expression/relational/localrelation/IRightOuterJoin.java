package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * The join operator of a right outer join.
 */
public interface IRightOuterJoin extends IJoinOperator {
}
