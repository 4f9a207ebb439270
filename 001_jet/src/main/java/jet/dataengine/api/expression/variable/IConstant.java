/*
 * Holds the constant both as text and as a typed object, each readable and settable with possible
 * ConditionException. isNull and isAll are flags kept apart from the value, and isSpecialField can
 * only be read.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/**
 * A constant value, kept as its text and, once parsed, as an object of its data type.
 */
public interface IConstant extends IVariableExpression {

	String getValue() throws ConditionException;

	void setValue(String value) throws ConditionException;

	Object getObjectValue() throws ConditionException;

	void setObjectValue(Object value) throws ConditionException;

	boolean needParse();

	boolean isNull();

	void setNull(boolean isNull);

	boolean isSpecialField();

	boolean isAll();

	void setIsAll(boolean isAll);
}
