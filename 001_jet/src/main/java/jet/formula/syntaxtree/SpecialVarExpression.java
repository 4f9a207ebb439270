/*
 * Expression node around a SpecialVariable: context goes to the variable and its data type is
 * copied up, evaluation asks the variable for its value, and printing uses the variable's text
 * unless the pushed form replaces it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * An expression that refers to another formula, a database field or a parameter.
 */
public class SpecialVarExpression extends Expression
{
	private SpecialVariable variable;

	public SpecialVarExpression(SpecialVariable variable)
	{
		super(SPECIALVAREXP);
		this.variable = variable;
		variable.setParent(this);
	}

	public SpecialVariable getSpecialVariable()
	{
		return variable;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		variable.setContext(theContext, scopeOfMe);
		dataType = variable.dataType;
	}

	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return variable.evaluate();
	}

	public String toString(boolean pushed)
	{
		// A pushable node in pushed form prints only its replacement name.
		if (pushed && canBePushDown)
			return replacedName;
		return variable.toString(pushed);
	}
}
