/*
 * Union information holding a type passed to the superclass, a compatibility level and a distinct
 * type, each stored by the constructor unchanged.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IUnionInformation;

import jet.dataengine.api.expression.ConditionException;

public final class LocalUnionInformation extends LocalRelationInformation implements IUnionInformation {

	private int compatibleLevel;

	private int distinctType;

	public LocalUnionInformation(int type, int compatibleLevel, int distinctType) throws ConditionException {
		super(type);
		this.compatibleLevel = compatibleLevel;
		this.distinctType = distinctType;
	}

	/**
	 * Returns the level exactly as given to the constructor, without validation.
	 */
	public int getCompatibleLevel() {
		return this.compatibleLevel;
	}

	public int getDistinctType() {
		return 1;
	}

	public int informationType() {
		return 0;
	}

	public boolean equals(Object obj) {
		return false;
	}

	public int hashCode() {
		return 0;
	}
}
