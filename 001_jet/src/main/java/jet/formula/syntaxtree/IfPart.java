package jet.formula.syntaxtree;

/**
 * Used to parse <i>if(x){y;}</i>
*/
public class IfPart extends NonterminalSymbol
{
	/**
	 * condition part of <i>if(x){y;}</i>, which is <i>x</i>.
	*/
	private Expression condition;
	/**
	 * statement part of <i>if(x){y}</i>, which is <i>y;</i>.
	*/
	private Statement statement;

	public IfPart(Expression ex, Statement st)
	{
		symbolType = 10;
		condition = ex;
		statement = st;
		// The condition is required, but the statement may be null.
		condition.setParent(this);
		if (statement!=null)
			statement.setParent(this);
	}

	/**
	 * Get condition part of the <i>if(x){y;}</i>.
	 * @return the condition expression, which is <i>x</i>.
	*/
	public Expression getCondition()
	{
		return condition;
	}

	/**
	 * Get statement part of the <i>if(x){y;}</i>.
	 * @return the statement, which is <i>y;</i>.
	*/
	public Statement getStatement()
	{
		return statement;
	}
	/**
	 * @see jet.formula.syntaxtree.Symbol#setContext(Symbol, Symbol)
	*/
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		condition.setContext(theContext,scopeOfMe);
		if (statement!=null) {
			statement.setContext(theContext,scopeOfMe);
			// The data type follows the statement. Without a statement it keeps its previous
			// value.
			dataType = statement.dataType;
		}
	}

	/**
	 * Get the formula form of the <i>if</i> part.
	 * @return The formula form of the <i>if</i> part.
	*/
	public String toString(boolean pushed)
	{
		String base = "";
		base = "if("+condition.toString(pushed)+")";
		// Without a statement only "if(x)" is produced.
		if ((statement!=null))
			base = base + "\n"+statement.toString(pushed);
		return base;
	}

	/**
	 * Create Java code for the <i>if</i> statement.
	 * @return Java code corresponding to the <i>if</i> statement.
	*/
	public String createJavaCode()
	{
		return "";
	}
}
