/*
 * Declaration statement wrapping a VariableList: context, data type, evaluation, printing and Java
 * code generation all pass through to the list, and getVariables exposes the declared Variables to
 * callers that ask any Statement for them.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A variable declaration, such as <i>integer a = 1, b</i>.
 */
public class VarDeclStatement extends Statement
{
	private VariableList variables;

	public VarDeclStatement(VariableList variables)
	{
		super(VARDECL_STMT);
		this.variables = variables;
		if (variables != null)
			variables.setParent(this);
	}

	public VariableList getVariableList()
	{
		return variables;
	}

	/**
	 * @see jet.formula.syntaxtree.Statement#getVariables()
	 */
	public ArrayList getVariables()
	{
		// Null when built without a list, the same answer the base class gives for other
		// statements.
		return variables == null ? null : variables.getVariables();
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		variables.setContext(theContext, scopeOfMe);
		dataType = variables.dataType;
	}

	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return variables.evaluate();
	}

	public String toString(boolean pushed)
	{
		return variables.toString(pushed);
	}

	public String createJavaCode()
	{
		return variables.createJavaCode();
	}
}
