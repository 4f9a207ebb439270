/*
 * Observer that renames reference, formula and parameter nodes whose name equals oldName exactly.
 */
package jet.universe.businesslogic.filter.convert;

import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class ReferenceNameModifier implements UFilterExpressionObserver
{
	private String oldName , newName;
	
	public ReferenceNameModifier(String oldName, String newName)
	{
		this.oldName = oldName;
		this.newName = newName;
	}
	
	public void findExpressionTreeNode(UFilterExpression expression)
	{
		UVariableExpression variable;
		switch(expression.getType())
		{
		// reference, formula and parameter expressions
		case 32769:
		case 32772:
		case 32776:
			variable = (UVariableExpression)expression;
			// Only the first matching name on a node is replaced; other type codes fall through
			// unchanged.
			if(variable.getName().equals(oldName))
				variable.setName(newName);
		}
	}
}
