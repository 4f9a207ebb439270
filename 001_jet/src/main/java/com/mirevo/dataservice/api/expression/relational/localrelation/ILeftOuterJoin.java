package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * The join operator of a left outer join.
 */
public interface ILeftOuterJoin extends IJoinOperator {
}
