/*
 * Declares an expression whose value is a relation, with the operator that produces it and its
 * result metadata.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * An expression whose value is a relation (a table of tuples): a relation model, or an operator applied to relation expressions.
 */
public interface IRelationExpression extends IExpression {

	/**
	 * Working out the result columns can fail with ConditionException.
	 */
	JRelationMetaData getResultMetaData() throws ConditionException;

	IRelationOperator getOperator();
}
