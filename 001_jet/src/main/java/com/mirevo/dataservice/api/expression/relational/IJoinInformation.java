/*
 * Declares a join's operator information as a tuple-level condition expression. The condition can
 * be replaced later.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * The information of a join: its join condition.
 */
public interface IJoinInformation extends ILocalRelationInformation {

	ITupleExpression getJoinConditionExpression();

	/**
	 * Setting a condition may be refused with ConditionException.
	 */
	void setJoinConditionExpression(ITupleExpression joinCondition) throws ConditionException;
}
