/*
 * Optional else branch of an if statement: setContext forwards the context and takes the branch
 * statement's data type, and printing gives else, a newline and the statement's text, or nothing
 * when there is no branch.
 */
package jet.formula.syntaxtree;

/**
 * Used to parse the <i>else y;</i> of <i>if(x) ... else y;</i>; it holds no statement when the
 * if statement has no else.
 */
public class ElsePart extends NonterminalSymbol
{
	private Statement statement;

	public ElsePart()
	{
		this(null);
	}

	public ElsePart(Statement st)
	{
		symbolType = SYMBOL_ELSEPART;
		statement = st;
		if (statement != null)
			statement.setParent(this);
	}

	public Statement getStatement()
	{
		return statement;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		if (statement != null) {
			statement.setContext(theContext, scopeOfMe);
			// With no branch, dataType keeps whatever it held before.
			dataType = statement.dataType;
		}
	}

	public String toString(boolean pushed)
	{
		if (statement == null)
			return "";
		return "else\n" + statement.toString(pushed);
	}
}
