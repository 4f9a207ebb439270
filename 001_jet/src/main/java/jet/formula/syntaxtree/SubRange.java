package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Range in expressions, such as x[2 to 3], [1 to 9]
 */
public class SubRange extends NonterminalSymbol
{
	/**
	 * The left end expression.
	*/
	private Expression from = null;
	/**
	 * The right end expression.
	*/
	private Expression to = null;

	private int rangeType;
	
	public SubRange(Expression _from, Expression _to,int _type)
	{
		if (_from!=null) _from.setParent(this);
		if (_to!=null) _to.setParent(this);
		from = _from;
		to = _to;
		// rangeType selects one of eight text forms in toString.
		rangeType = _type;
	}

	public int getRangeType()
	{
		return rangeType;
	}

	/**
	 * Get the left end expression.
	 * @return The left end expression.
	*/
	public Expression getFromExpression()
	{
		return from;
	}

	/**
	 * Get the right end expression.
	 * @return The right end expression.
	*/
	public Expression getToExpression()
	{
		return to;
	}

	/**
	 * @see jet.formula.syntaxtree.Symbol#setContext(Symbol, Symbol)
	*/
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		// Ends that are null are skipped.
		super.setContext(theContext,scopeOfMe);
		if (from!=null)
			from.setContext(theContext,scopeOfMe);
		if (to!=null)
			to.setContext(theContext,scopeOfMe);
	}

	/**
	 * Get formula definition of the range.
	 * @return The formula definition.
	*/
	public String toString(boolean pushed)
	{
		String m,n;
		m = (from!=null) ? from.toString(pushed) : ""; n = to.toString(pushed);
		// Types 0 to 3 print both ends and differ only in the keyword. Types 4 to 7 print only the
		// right end. Any other type gives an empty string.
		switch(rangeType)
		{
		case 0:
			return "["+m+" to "+n+"]";
		case 1:
			return "["+m+" _to "+n+"]";
		case 2:
			return "["+m+" to_ "+n+"]";
		case 3:
			return "["+m+" _to_ "+n+"]";
		case 4:
			return "[upfrom "+n+"]";
		case 5:
			return "[upfrom_ "+n+"]";
		case 6:
			return "[upto "+n+"]";
		case 7:
			return "[upto_ "+n+"]";
		}
		return "";
	}

	/**
	 * Always returns null; the ends are read with getFromValue and getToValue.
	 * @return null.
	*/
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return null;
	}
	
	/**
	 * Each call evaluates the end expression again.
	 */
	public DbValue getFromValue() throws ExecFormulaFailedException {
		return from.evaluate();
	}
	
	public DbValue getToValue()  throws ExecFormulaFailedException {
		return to.evaluate();
	}

	/**
	 * Create Java code for the range.
	 * @return Java code corresponding to the <i>range</i>.
	*/
	public String createJavaCode()
	{
		return "";
	}
}
