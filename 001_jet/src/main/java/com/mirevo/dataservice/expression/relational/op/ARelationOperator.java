/*
 * Base class for relational operators. It requires operator information for every type except
 * Cartesian, exposes that information, and defines equality and hashing from the operator type
 * plus the information. Subclasses supply operatorType.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorToolKit;

public abstract class ARelationOperator extends AOperator implements
		IRelationOperator {

	protected ARelationOperator(IOperatorInformation iopinfo)
			throws ConditionException {
		super(iopinfo);
		// operatorType is dispatched to the subclass while the object is still being constructed,
		// so it must not depend on subclass fields.
		if (!OperatorToolKit.isCartesian(this.operatorType())) {
			if (iopinfo == null) {
				throw new ConditionException(
						8450,
						new Object[] { "operator was null" });
			}
		}
	}

	public IOperatorInformation getOperatorInformation() {
		return opInfo;
	}

	public boolean equals(Object o) {
		if (o instanceof IRelationOperator) {
			IRelationOperator op = (IRelationOperator) o;

			if (this.operatorType() == op.operatorType()) {
				// Operators are equal when their types match and their information objects are
				// either equal or both null.
				if (opInfo != null && op.getOperatorInformation() != null) {
					if (opInfo.equals(op.getOperatorInformation()))
						return true;
				} else if (opInfo == null
						&& ((IRelationOperator) o).getOperatorInformation() == null) {
					return true;
				}
			}
		}
		return false;
	}

	public int hashCode() {
		// The hash is cached and computed from the type code, plus the information's hash when
		// present.
		if (hashCode == 0) {
			hashCode = 17;
			hashCode = hashCode * 37 + this.operatorType();
			if (opInfo != null) {
				hashCode = hashCode * 37 + opInfo.hashCode();
			}
		}
		return hashCode;
	}

}
