package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * Subscript expression, such as x[0], abc[-2,...], a[]
 * @see Expression
*/
public class SubscriptExpression extends Expression
{
	/**
	 * Expression.
	*/
	private Expression expression = null;

	/**
	 * Get the structure expression. such as arrayName[5,...] -- 5 is a expression.
	 * @see Expression
	*/
	public Expression getExpression()
	{
		return expression;
	}

	/**
	 * Sub range of the subscript, such as x[1 to 2] or [2 to 4].
	*/
	private SubRange subRange = null;

	/**
	 * Get the sub range.
	 * @return the sub range.
	*/
	public SubRange getSubRange()
	{
		return subRange;
	}

	/**
	 * Constructor
	 * @param expression expression <code>Expression</code>.
	*/
	public SubscriptExpression(Expression expression)
	{
		// Each constructor sets either the expression or the sub range; the other one stays null.
		super(3);
		this.expression = expression;
		if (this.expression!=null) this.expression.setParent(this);
	}

	/**
	 * Constructor
	 * @param subRange the <code>SubRange</code> of the subscript.
	 * @see SubRange
	*/
	public SubscriptExpression(SubRange subRange)
	{
		super(3);
		this.subRange = subRange;
		// Unlike the expression in the other constructor, subRange must not be null here.
		this.subRange.setParent(this);
	}

	/**
	 * @see jet.formula.syntaxtree.Expression#setContext(Symbol, Symbol)
	*/
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		super.setContext(theContext,scopeOfMe);
		if (expression!=null)
			expression.setContext(theContext,scopeOfMe);
		if (subRange!=null)
			subRange.setContext(theContext,scopeOfMe);
	}

	/**
	 * Get the formula definition of the <i>subscript expression</i>.
	 * @see jet.formula.syntaxtree.Expression#toString(boolean)
	*/
	public String toString(boolean pushed)
	{
		String base = "";
		// An expression 0 gives "[0]".
		if (expression != null)
			base = "["+expression.toString(pushed)+"]";
		// If both were set, the sub range text would replace the bracketed expression.
		if (subRange != null)
			base = subRange.toString(pushed);
		return base;
	}

	/**
	 * Always returns null.
	 * @return null.
	*/
	public DbValue evaluate()
	{
		return null;
	}

	/**
	 * Create Java code for the sub range expression.
	 * @return Java code corresponding to the sub range expression.
	*/
	public String createJavaCode()
	{
		return "";
	}
}
