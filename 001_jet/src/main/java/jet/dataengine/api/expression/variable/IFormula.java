/*
 * A formula leaf whose name can be set after creation.
 */
package jet.dataengine.api.expression.variable;

/**
 * A reference to a formula.
 */
public interface IFormula extends IVariableExpression {

	void setName(String name);
}
