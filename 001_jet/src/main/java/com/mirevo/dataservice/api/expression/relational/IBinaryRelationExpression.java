/*
 * Declares a relation expression with two operand expressions.
 */
package com.mirevo.dataservice.api.expression.relational;

/**
 * A relation operator applied to two relation expressions.
 */
public interface IBinaryRelationExpression extends IRelationExpression {

	IRelationExpression getExpression1();

	IRelationExpression getExpression2();
}
