/*
 * Exposes a filter node's type code and its expression text, and building that text may throw.
 */
package jet.dataengine.api.expression;

/**
 * A node of the filter tree that the condition tools evaluate tuple by tuple. FilterType is a
 * code of ExpTypes of the condition tools.
 */
public interface IFilterExpression {

	int FilterType();

	String toExpString() throws ConditionException;
}
