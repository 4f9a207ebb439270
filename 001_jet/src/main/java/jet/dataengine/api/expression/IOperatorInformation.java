/*
 * Reports an information object's type code and lets it validate itself, failing with
 * ConditionException.
 */
package jet.dataengine.api.expression;

/**
 * The information an operator works on (sort keys, top N, join, extend...); the information
 * type is a code that OperatorInfoToolkit tests.
 */
public interface IOperatorInformation {

	int informationType();

	void check() throws ConditionException;
}
