/*
 * Keeps an operator's operation as a mutable string rather than as a checked operator type.
 */
package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/**
 * The operator of an unchecked expression, kept as its text.
 */
public interface IUnCheckedOperator extends IOperator {

	String getOperationString();

	void setOperationString(String operationString);
}
