/*
 * Observer that sorts the names of visited variable nodes into four lists by type code, with
 * references split by their qualify flag. Callers run the traverser with it first and then read
 * the lists.
 */
package jet.universe.businesslogic.filter.convert;

import java.util.Vector;

import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class ReferenceNameCollector implements UFilterExpressionObserver
{
	private Vector mappingNames = new Vector();
	private Vector formulaNames = new Vector();
	private Vector parameterNames = new Vector();
	private Vector qualifyNames = new Vector();
	
	/**
	 * Builds a new vector in reference, formula, parameter order; the other collect methods return
	 * the live internal vectors.
	 */
	public Vector collectMappingNames()
	{
		Vector mappingNames = new Vector();
		mappingNames.addAll(this.mappingNames);
		mappingNames.addAll(formulaNames);
		mappingNames.addAll(parameterNames);
		return mappingNames;
	}
	public Vector collectQualifyNames()
	{
		return qualifyNames;
	}
	
	public Vector collectFormulaNames()
	{
		return formulaNames;
	}
	public Vector collectParameterNames()
	{
		return parameterNames;
	}
	
	/**
	 * Other type codes, including constants and every composite node, are ignored.
	 */
	public void findExpressionTreeNode(UFilterExpression expression)
	{
		switch(expression.getType())
		{
		case 32769: // reference
			UVariableExpression reference = (UVariableExpression)expression;
			if(((UReferenceExpression)expression).isQualifyName())
				qualifyNames.add(reference.getName());
			else mappingNames.add(reference.getName());
			break;
		case 32772: // formula
			UVariableExpression formula = (UVariableExpression)expression;
			formulaNames.add(formula.getName());
			break;
		case 32776: // parameter
			UVariableExpression parameter = (UVariableExpression)expression;
			parameterNames.add(parameter.getName());
			break;
		}
	}
}
