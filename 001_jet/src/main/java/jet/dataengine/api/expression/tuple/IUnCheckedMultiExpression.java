/*
 * Reads and replaces the operands as a whole array of unchecked nodes, with no exception declared.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression with any number of sub expressions.
 */
public interface IUnCheckedMultiExpression extends IUnCheckedExpression {

	IUnCheckedExpression[] getExpressions();

	void setExpressions(IUnCheckedExpression[] es);
}
