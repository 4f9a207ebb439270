/*
 * Base for named expressions: the constructor rejects a null name with ConditionException 8230,
 * and the class keeps a local flag, a parenthesized flag and a hash cache for subclasses.
 */
package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.businesslogic.JBusinessLogic;

public abstract class AExpression implements IExpression {

	protected String name;

	protected boolean localFlag;

	/**
	 * Cache shared by subclass hashCode methods; 0 means not yet computed, so a hash that works
	 * out to 0 is recomputed on each call.
	 */
	protected volatile int hashCode = 0;

	public AExpression(String name) throws ConditionException {
		checkName(name);
		this.name = name;
	}

	private void checkName(String name) throws ConditionException {
		if (name == null) {
			throw new ConditionException(8230, new Object[] { "expression name string is null, please check" });
		}
	}

	public String getName() throws ConditionException {
		return this.name == null ? "" : this.name;
	}

	public boolean isLocal() {
		return this.localFlag;
	}

	public void setIsLocal(boolean isLocal) {
		this.localFlag = isLocal;
	}

	protected boolean isParenthesized = false;

	public boolean isParenthesized() {
		return isParenthesized;
	}

	public void parenthesize(boolean parenthesize) {
		isParenthesized = parenthesize;
	}

	public String getStringValue(JBusinessLogic businessLogic, boolean getLogicString) throws ConditionException {
		return getStringValue(getLogicString);
	}
}
