/*
 * Join information wrapping the tuple condition that joins two relations, plus a type handed to
 * the superclass. The constructor accepts the condition only if its top operator is equals,
 * not-equals, one of the four ordering comparisons or AND, and equality and hashing depend only on
 * that condition.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IAnd;
import jet.dataengine.api.expression.tuple.op.IEquals;
import jet.dataengine.api.expression.tuple.op.ILessThan;
import jet.dataengine.api.expression.tuple.op.ILessThanEquals;
import jet.dataengine.api.expression.tuple.op.IMoreThan;
import jet.dataengine.api.expression.tuple.op.IMoreThanEquals;
import jet.dataengine.api.expression.tuple.op.INotEquals;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

public final class LocalJoinInformation extends LocalRelationInformation implements IJoinInformation {

	private ITupleExpression joinExpression;

	public LocalJoinInformation(ITupleExpression joinExpression, int type) throws ConditionException {
		super(type);
		checkOperator(joinExpression);
		this.joinExpression = joinExpression;
	}

	/**
	 * Only the top-level operator is checked; under an AND the operands are not inspected here.
	 * Any other operator gives ConditionException 5200.
	 */
	private void checkOperator(ITupleExpression joinExpression) throws ConditionException {
		ITupleOperator operator = joinExpression.getOperator();
		if (!(operator instanceof IEquals) && !(operator instanceof INotEquals) && !(operator instanceof ILessThan)
				&& !(operator instanceof ILessThanEquals) && !(operator instanceof IMoreThan) && !(operator instanceof IMoreThanEquals)
				&& !(operator instanceof IAnd)) {
			throw new ConditionException(5200, new Object[] { "condition operator type error" });
		}
	}

	public ITupleExpression getJoinConditionExpression() {
		return joinExpression;
	}

	public void setJoinConditionExpression(ITupleExpression joinCondition) throws ConditionException {
		this.joinExpression = joinCondition;
	}

	public int informationType() {
		return 5316608;
	}

	/**
	 * Compares join conditions only; the type passed to the constructor plays no part.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IJoinInformation) {
			return joinExpression.equals(((IJoinInformation) obj).getJoinConditionExpression());
		}
		return false;
	}

	/**
	 * Single-step fold: 37*17 + condition hash, that is 629 plus the condition's hash.
	 */
	public int hashCode() {
		if (hashCode == 0) {
			int tmp = 17;
			tmp = 37 * tmp + getJoinConditionExpression().hashCode();
			hashCode = tmp;
		}
		return hashCode;
	}

	public String toString() {
		return joinExpression.toString();
	}
}
