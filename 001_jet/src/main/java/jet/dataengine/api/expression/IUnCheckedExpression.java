/*
 * Gives an unchecked node its operator, which holds the operation only as text.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * An expression kept as parsed, not checked against the data model.
 */
public interface IUnCheckedExpression extends IExpression {

	IUnCheckedOperator getOperator();
}
