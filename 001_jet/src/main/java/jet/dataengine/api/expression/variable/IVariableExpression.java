/*
 * Gives every leaf a data type code and an error state, a flag with a description. The error state
 * is set without exceptions, while setDataType may reject a code with ConditionException.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A leaf of an expression: a reference, constant, formula, parameter or value list, with its data type (com.mirevo.api.datatypes.Types).
 */
public interface IVariableExpression extends IExpression {

	int getDataType();

	void setDataType(int dataType) throws ConditionException;

	boolean isError();

	void setIsError(boolean isError);

	String getErrorDescription();

	void setErrorDescription(String description);
}
