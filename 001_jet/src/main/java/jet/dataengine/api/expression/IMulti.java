/*
 * Exposes all operands of a node at once, as an array.
 */
package jet.dataengine.api.expression;

/**
 * An expression with any number of sub expressions.
 */
public interface IMulti {

	IExpression[] getExpressions();
}
