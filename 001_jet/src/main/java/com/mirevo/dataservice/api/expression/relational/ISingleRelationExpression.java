/*
 * Declares a relation expression with one operand expression.
 */
package com.mirevo.dataservice.api.expression.relational;

/**
 * A relation operator applied to one relation expression.
 */
public interface ISingleRelationExpression extends IRelationExpression {

	IRelationExpression getExpression();
}
