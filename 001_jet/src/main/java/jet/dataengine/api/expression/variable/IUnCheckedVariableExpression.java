/*
 * Keeps the leaf as its written text; isConstantValue tells a constant apart from a name.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * A leaf of an unchecked expression: a name or a constant value, as written.
 */
public interface IUnCheckedVariableExpression extends IUnCheckedExpression {

	String getValue();

	void setValue(String val);

	boolean isConstantValue();
}
