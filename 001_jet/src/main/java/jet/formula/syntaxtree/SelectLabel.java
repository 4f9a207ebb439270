package jet.formula.syntaxtree;

/**
 * <i>select</i> Statement uses a <code>SelectLabel</code> to specify the
 * value cased by this <code>Select</code> statement.
 */
public class SelectLabel extends NonterminalSymbol
{
	/**
	 * value cased in a <code>SelectLabel</code>.
	*/
	public final static int LABEL_CASE = 0;

	/**
	 * default case.
	*/
	public final static int LABEL_DEFAULT = 1;
	/**
	 * <code>SelectList</code>.
	*/
	private SelectList selectList = null;
	
	/**
	 * Constructor
	 * @param sl the specified <code>SelectList</code>.
	*/
	public SelectLabel(SelectList sl)
	{
		// A null list marks the default label.
		if (sl==null)
			type = LABEL_DEFAULT;
		else
		{
			type = LABEL_CASE;
			sl.setParent(this); selectList = sl;
		}
		symbolType = 17;
	}

	/**
	 * @see jet.formula.syntaxtree.Symbol#setContext(Symbol, Symbol)
	*/
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		// A default label has no list to set.
		if (type == LABEL_CASE) {
			selectList.setContext(theContext,scopeOfMe);
		}
	}

	/**
	 * Get the <code>SelectList</code>.
	 * @return the <code>SelectList</code>.
	*/
	public SelectList getSelectList()
	{
		return selectList;
	}

	/**
	 * Get the formula definition of the <code>SelectLabel</code>.
	 * @return The formula definition.
	*/
	public String toString(boolean pushed)
	{
		String base = "";
		// Produces "case x:" for a case label and "default :" for the default label.
		if (type==LABEL_CASE)
			base = "case " + selectList.toString(pushed)+":";
		else
			base = "default :";
		return base;
	}
}
