/*
 * Holds three unchecked operands, numbered 1 to 3. Unlike ITriple, its setters take only unchecked
 * nodes and declare no exception.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression with three sub expressions.
 */
public interface IUnCheckedTripleExpression extends IUnCheckedExpression {

	IUnCheckedExpression getExpression1();

	IUnCheckedExpression getExpression2();

	IUnCheckedExpression getExpression3();

	void setExpression1(IUnCheckedExpression e1);

	void setExpression2(IUnCheckedExpression e2);

	void setExpression3(IUnCheckedExpression e3);
}
