/*
 * Expression node for a function call, optionally qualified by an import alias: the Function child
 * receives context and evaluation, its data type is copied up, and the alias changes only the
 * printed text, which becomes alias.function.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A function call in an expression, such as <i>max(a, b)</i>, or a method of an imported class,
 * such as <i>u.f(a)</i> where <i>u</i> is the alias of the import.
 */
public class FunctionExpression extends Expression
{
	private Function function;
	/**
	 * Null for a plain call, so printing writes the function alone.
	 */
	private String className = null;

	public FunctionExpression(Function function)
	{
		super(FUNCTIONEXP);
		this.function = function;
		function.setParent(this);
	}

	/**
	 * @param className the alias of the imported class the function belongs to.
	 */
	public FunctionExpression(String className, Function function)
	{
		this(function);
		this.className = className;
	}

	public Function getFunction()
	{
		return function;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		function.setContext(theContext, scopeOfMe);
		dataType = function.dataType;
	}

	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return function.evaluate();
	}

	public String toString(boolean pushed)
	{
		// A pushable node in pushed form prints its replacement name, dropping both the alias and
		// the call text.
		if (pushed && canBePushDown)
			return replacedName;
		if (className == null)
			return function.toString(pushed);
		return className + "." + function.toString(pushed);
	}
}
