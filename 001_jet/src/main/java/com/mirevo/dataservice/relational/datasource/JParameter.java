/*
 * Declares the value and value attributes a query parameter carries, with a setter for each, and
 * its ParamDesc.
 */
package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * A parameter of a query: its name, value and value attributes, and its place in a procedure call.
 */
public interface JParameter {
	int getDataType();

	DbValue getDbValue();

	String getFormatString();

	int getLength();

	String getName();

	/**
	 * ProcedureParameter returns the index it stores, and ParameterMapping exposes it as
	 * getparameterIndex.
	 */
	int getParameterIndex();

	int getParameterType();

	int getPrecision();

	int getScale();

	boolean isCaseSensitive();

	boolean isCurrency();

	int isNullable();

	/**
	 * ProcedureParameter always answers false, while NormalParameter answers the flag it was built
	 * with or last given.
	 */
	boolean isReference();

	void setCaseSensitive(boolean isCaseSensitive);

	void setDataType(int dataType);

	void setDbValue(DbValue dbValue);

	void setFormatString(String format);

	void setIsCurrency(boolean isCurrency);

	void setIsNullable(int isNullable);

	void setIsReference(boolean isReference);

	void setLength(int length);

	void setName(String name);

	void setParameterIndex(int idx);

	void setPrecision(int precission);

	void setScale(int scale);

	ParamDesc getParamDesc();
}
