/*
 * Variable expression base that adds a data type code, which setDataType only widens among numeric
 * types, and an error flag with a description.
 */
package com.mirevo.dataservice.expression.impl;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class AVariableExpression extends AExpression implements IVariableExpression {

	protected int dataType = 0;

	public boolean isError;

	public String errorDescription;

	public AVariableExpression(String name) throws ConditionException {
		super(name);
	}

	public abstract String toString();

	/**
	 * Replaces the type when either code is non-numeric or the new code is larger; with both
	 * numeric, current 5 and new 3, the 5 stays.
	 */
	public void setDataType(int dataType) throws ConditionException {
		if (!Types.isNumeric(dataType) || !Types.isNumeric(this.dataType) || this.dataType < dataType) {
			this.dataType = dataType;
		}
	}

	public int getDataType() {
		return this.dataType;
	}

	public void setIsError(boolean isError) {
		this.isError = isError;
	}

	public boolean isError() {
		return isError;
	}

	public void setErrorDescription(String description) {
		this.errorDescription = description;
	}

	public String getErrorDescription() {
		return this.errorDescription;
	}
}
