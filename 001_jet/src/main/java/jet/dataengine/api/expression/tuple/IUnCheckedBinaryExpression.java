/*
 * Holds two unchecked operands. Unlike IBinary, its setters take only unchecked nodes and declare
 * no exception.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression with two sub expressions.
 */
public interface IUnCheckedBinaryExpression extends IUnCheckedExpression {

	IUnCheckedExpression getExpression1();

	IUnCheckedExpression getExpression2();

	void setExpression1(IUnCheckedExpression e1);

	void setExpression2(IUnCheckedExpression e2);
}
