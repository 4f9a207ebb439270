package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * The join operator of an inner join on a condition.
 */
public interface IThetaJoin extends IJoinOperator {
}
