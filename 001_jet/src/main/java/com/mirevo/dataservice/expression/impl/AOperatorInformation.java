/*
 * Shared base for operator informations. Subclasses such as the project and select informations
 * supply informationType, and they override check when they have something left to validate.
 */
package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Base of the operator informations; caches a computed hash where 0 means not yet computed.
 */
public abstract class AOperatorInformation implements IOperatorInformation {

	protected int hashCode = 0;

	public AOperatorInformation() throws ConditionException {
	}

	/**
	 * An information checked when it is built has nothing more to check.
	 */
	public void check() throws ConditionException {
	}
}
