/*
 * Keeps the in-list items by position. addConstant, addFormula and addParameter add an item by its
 * kind, and the matching set methods replace the item at an index. getVariableExp reads an item
 * back as a plain variable expression, and indexOf looks one up.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/**
 * A list of values (for in / not in): constants, formulas and parameters.
 */
public interface IVariableList extends IVariableExpression {

	int size() throws ConditionException;

	IVariableExpression getVariableExp(int index) throws ConditionException;

	void addConstant(IConstant constant) throws ConditionException;

	void addFormula(IFormula formula) throws ConditionException;

	void addParameter(IParameter para) throws ConditionException;

	void setConstant(IConstant constant, int index) throws ConditionException;

	void setFormula(IFormula formula, int index) throws ConditionException;

	void setParameter(IParameter param, int index) throws ConditionException;

	IVariableExpression remove(int index);

	int indexOf(IVariableExpression subExp) throws ConditionException;
}
