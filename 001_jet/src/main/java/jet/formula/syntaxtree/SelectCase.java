package jet.formula.syntaxtree;

/**
 * <i>select</i> Statement -- one of the <i>select</i> cases.
 * For example, select(x) {case 1: 2;...}, "case 1:" is one of
 * the cases.
*/
public class SelectCase extends NonterminalSymbol
{
	/**
	 * A <code>SelectLabel</code> for this <code>SelectCase</code>.
	*/
	private SelectLabel selectLabel = null;
	/**
	 * The <code>Statement</code> corresponding to the <code>SelectLabel</code>.
	*/
	private Statement statement = null;

	public SelectCase(SelectLabel sl, Statement st)
	{
		symbolType = 18;
		// Either part may be absent at construction, but setContext and toString read both.
		if (sl!=null)
			sl.setParent(this);
		if (st!=null)
			st.setParent(this);
		selectLabel = sl;
		statement = st;
	}

	/**
	 * @see jet.formula.syntaxtree.Symbol#setContext(Symbol, Symbol)
	*/
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		selectLabel.setContext(theContext,scopeOfMe);
		statement.setContext(theContext,scopeOfMe);
	}

	/**
	 * Get <code>SelectLabel</code>. I.e., in <i>case 1: 2;...</i>, it is <i>case 1:</i>.
	 * @return The <code>SelectLabel</code>.
	*/
	public SelectLabel getSelectLabel()
	{
		return selectLabel;
	}

	/**
	 * Get <code>Statement</code>.
	 * @return The <code>Statement</code>.
	*/
	public Statement getStatement()
	{
		return statement;
	}

	/**
	 * Get formula definition of the <code>SelectCase</code>.
	 * @return The formula definition.
	*/
	public String toString(boolean pushed)
	{
		// A label "case 1:" with statement 2 gives "case 1:\n2".
		String result = selectLabel.toString(pushed);
		result = result + "\n";
		result = result + statement.toString(pushed);
		return result;
	}
}
