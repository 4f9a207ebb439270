/*
 * Holds one unchecked operand, read with getExpression and replaced with setUnCheckedExpression,
 * which declares no exception.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression with one sub expression.
 */
public interface IUnCheckedSingleExpression extends IUnCheckedExpression {

	IUnCheckedExpression getExpression();

	void setUnCheckedExpression(IUnCheckedExpression unCheckedExpression);
}
