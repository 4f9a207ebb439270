/*
 * Carries a column name and its metadata: case sensitivity, currency, nullability as an int,
 * precision, scale and length. The int setters may reject a value with ConditionException, while
 * the boolean setters and setName declare none.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/**
 * A reference to a column, with the column's attributes.
 */
public interface IReference extends IVariableExpression {

	String getAttributeName();

	void setName(String name);

	boolean isQualifyName();

	boolean isCaseSensitive();

	void setCaseSensitive(boolean caseSensitive);

	boolean isCurrency();

	void setCurrency(boolean currency);

	int isNullable();

	void setNullable(int nullable) throws ConditionException;

	int getPrecision();

	void setPrecision(int precision) throws ConditionException;

	int getScale();

	void setScale(int scale) throws ConditionException;

	int getLength();

	void setLength(int length) throws ConditionException;
}
