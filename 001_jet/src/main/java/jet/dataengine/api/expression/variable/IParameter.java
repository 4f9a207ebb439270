/*
 * A parameter leaf; isRefParameter tells the ':' form apart, and the name can be set.
 */
package jet.dataengine.api.expression.variable;

/**
 * A parameter, referenced with ':' (a reference parameter) or with '@'.
 */
public interface IParameter extends IVariableExpression {

	boolean isRefParameter();

	void setName(String name);
}
