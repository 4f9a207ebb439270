/*
 * Declares a relation operator that carries its operator information.
 */
package com.mirevo.dataservice.api.expression.relational.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * An operator on relations, with the information it works on.
 */
public interface IRelationOperator extends IOperator {

	/**
	 * The returned value is cast by users to the matching information interface, such as
	 * ISelectInformation.
	 */
	IOperatorInformation getOperatorInformation();
}
