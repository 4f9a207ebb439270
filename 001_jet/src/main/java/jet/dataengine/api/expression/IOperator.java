/*
 * Exposes an operator's type code and its text, optionally with the value only.
 */
package jet.dataengine.api.expression;

/**
 * The common interface of the operators of expressions. The operator type is a bit code that
 * OperatorToolKit tests.
 */
public interface IOperator {

	int operatorType();

	String getStringValue(boolean valueOnly);
}
