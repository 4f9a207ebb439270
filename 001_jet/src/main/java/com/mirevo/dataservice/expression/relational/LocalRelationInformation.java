/*
 * Shared base for the informations of joins done locally. It fixes the null strategy at
 * construction and hands it out unchanged through getNullStrategy. Any int is taken as given, and
 * only the code that reads it gives it a meaning.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.ILocalRelationInformation;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;

/**
 * Base of the informations of the operators that join two relations locally; holds how null
 * values match.
 */
public abstract class LocalRelationInformation extends AOperatorInformation implements ILocalRelationInformation {

	private final int nullStrategy;

	public LocalRelationInformation(int nullStrategy) throws ConditionException {
		this.nullStrategy = nullStrategy;
	}

	public int getNullStrategy() {
		return nullStrategy;
	}
}
