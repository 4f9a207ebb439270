/*
 * Verifies that every variable name used in an expression matches, ignoring case, the alias name
 * of some attribute in a container. It throws DSException 5049 for the first name that does not
 * match. collectNames walks the expression tree recursively, mergeNames flattens the per-branch
 * results, and getAliasNames lists the aliases that check compares against. An expression that
 * yields no names passes without the container being read.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

class NamingCheck
{
	private NamingCheck()
	{
	}

	static void check(AttributeContainer container, IExpression expression) throws DSException
	{
		String[] names = collectNames(expression);
		if (names == null)
			return;

		String[] aliasNames = getAliasNames(container);
		// Linear scan per name; names repeated in the expression are checked again. E.g. names [A,
		// b] against aliases [a, B, c] pass, while [d] throws.
		for (int i = 0; i < names.length; i++)
		{
			int found = 0;
			for (int k = 0; k < aliasNames.length; k++)
			{
				if (!names[i].equalsIgnoreCase(aliasNames[k]))
					continue;
				found = 1;
				break;
			}

			if (found != 0)
				continue;

			throw new DSException(5049, new Object[] { "not found exp name '" + names[i] + "' in att container" });
		}
	}

	/**
	 * Returns the names the expression refers to, or null when there are none. Duplicates from
	 * different branches are kept; only a variable list removes its own repeats.
	 */
	static String[] collectNames(IExpression expression) throws DSException
	{
		List<String[]> nameLists = new ArrayList<>(10);
		if (ExpressionToolKit.isVariableExp(expression.expressionType()))
		{
			try
			{
				// Formula, parameter and reference variables each contribute just their own name.
				if (ExpressionToolKit.isFormula(expression.expressionType()))
					return new String[] { expression.getName() };

				if (ExpressionToolKit.isParameter(expression.expressionType()))
				{
					return new String[] { expression.getName() };
				}

				if (ExpressionToolKit.isReference(expression.expressionType()))
				{
					return new String[] { expression.getName() };
				}

				if (ExpressionToolKit.isVariableList(expression.expressionType()))
				{
					IVariableList variableList = (IVariableList) expression;
					// Constants are skipped and repeats removed by the set, whose order is not
					// defined.
					Set<String> variableNames = new HashSet<>();
					for (int i = 0; i < variableList.size(); i++)
						if (!ExpressionToolKit.isConstant(variableList.getVariableExp(i).expressionType()))
						{
							variableNames.add(variableList.getVariableExp(i).getName());
						}
					if (variableNames.size() < 1)
						return null;

					return variableNames.toArray(new String[0]);
				}

				// A constant names nothing; any variable kind not matched above falls through to
				// mergeNames of the empty list, which also gives null.
				if (ExpressionToolKit.isConstant(expression.expressionType())) {
					return null;
				}
			}
			catch (ConditionException e)
			{
				throw new DSException(5050, new Object[] { "Condition Exception" });
			}
		}
		else
		{
			// Single-operand expressions pass straight through to their operand; set expressions
			// are excluded here and left to the checks below.
			if ((ExpressionToolKit.isSingleExp(expression.expressionType())) && (!ExpressionToolKit.isSetExp(expression.expressionType())))
			{
				return collectNames(((ISingle) expression).getExpression());
			}
			if (ExpressionToolKit.isBinaryExp(expression.expressionType()))
			{
				nameLists.add(collectNames(((IBinary) expression).getExpression1()));
				nameLists.add(collectNames(((IBinary) expression).getExpression2()));
			}
			else if (ExpressionToolKit.isTripleExp(expression.expressionType()))
			{
				nameLists.add(collectNames(((ITriple) expression).getExpression1()));
				nameLists.add(collectNames(((ITriple) expression).getExpression2()));
				nameLists.add(collectNames(((ITriple) expression).getExpression3()));
			}
			else if (ExpressionToolKit.isMultiExp(expression.expressionType()))
			{
				IExpression[] expressions = ((IMulti) expression).getExpressions();
				for (int j = 0; j < expressions.length; j++)
					nameLists.add(collectNames(expressions[j]));
			}
		}

		return mergeNames(nameLists);
	}

	// Concatenates the collected name arrays; null entries count as empty. Returns null when nothing was collected.
	private static String[] mergeNames(List<String[]> nameLists)
	{
		String[] empty = new String[0];
		int total = 0;
		int offset = 0;
		int size = nameLists.size();
		for (int m = 0; m < size; m++)
		{
			String[] names = nameLists.get(m);
			if (names == null)
			{
				// Nulls are replaced in the list too, so the copy loop below can read every entry
				// as an array.
				nameLists.set(m, empty);
				names = empty;
			}
			total += names.length;
		}

		// E.g. [[a], null, [b, c]] gives total 3 and the result [a, b, c]; all-null or empty input
		// gives null.
		if (total == 0) {
			return null;
		}
		String[] merged = new String[total];

		int mergedSize = nameLists.size();
		for (int m = 0; m < mergedSize; m++)
		{
			String[] names = nameLists.get(m);
			System.arraycopy(names, 0, merged, offset, names.length);
			offset += names.length;
		}

		return merged;
	}

	static String[] getAliasNames(AttributeContainer container) throws DSException
	{
		JAttribute[] attributes = container.getAllElements();
		if (attributes == null)
		{
			// A null attribute array is an error, but an empty one is not; it just makes every
			// collected name fail in check.
			throw new DSException(5051, new Object[] { "container have not any attribues" });
		}
		String[] aliasNames = new String[attributes.length];
		for (int i = 0; i < attributes.length; i++)
		{
			aliasNames[i] = attributes[i].getAliasName();
		}
		return aliasNames;
	}
}
