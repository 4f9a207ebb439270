/*
 * Wraps one Constant as an expression node, taking the constant's data type when built and passing
 * context, evaluation and printing straight through to it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * An expression made of one constant, such as <i>3</i> or <i>"abc"</i>.
 */
public class ConstantExpression extends Expression
{
	private Constant constant;

	public ConstantExpression(Constant constant)
	{
		super(CONSTEXP);
		this.constant = constant;
		constant.setParent(this);
		// Copied once here because setContext below never recomputes it.
		dataType = constant.dataType;
	}

	public Constant getConstant()
	{
		return constant;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		constant.setContext(theContext, scopeOfMe);
	}

	public DbValue evaluate()
	{
		return constant.evaluate();
	}

	public String toString(boolean pushed)
	{
		return constant.toString(pushed);
	}
}
