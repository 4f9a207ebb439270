/*
 * Wraps the condition of a select, requiring it at construction and passing check, equality and
 * text on to it.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * The information of a select: the condition the kept tuples meet.
 */
public final class SelectInformationImpl extends AOperatorInformation implements ISelectInformation {

	private final ITupleExpression selectExpression;

	public SelectInformationImpl(ITupleExpression selectExpression) throws ConditionException {
		if (selectExpression == null) {
			throw new ConditionException(8474, new Object[] { "select expression can not null" });
		}
		this.selectExpression = selectExpression;
	}

	public ITupleExpression getSelectExpression() {
		return selectExpression;
	}

	public int informationType() {
		return OperatorInfoToolkit.SELECT_INFORMATION;
	}

	public void check() throws ConditionException {
		// Checking this information means checking the condition itself, whereas
		// ProjectInformationImpl is fully validated when it is built.
		selectExpression.check();
	}

	public boolean equals(Object obj) {
		// Two select informations are equal when their conditions are equal by the condition's own
		// equals.
		return obj instanceof ISelectInformation
				&& selectExpression.equals(((ISelectInformation) obj).getSelectExpression());
	}

	public int hashCode() {
		if (hashCode == 0) {
			// Mixes the fixed informationType into the condition's hash. The result is computed on
			// the first call and cached in the inherited field.
			hashCode = 37 * (37 * 17 + informationType()) + selectExpression.hashCode();
		}
		return hashCode;
	}

	public String toString() {
		return "[" + selectExpression.toString() + "]";
	}
}
