package jet.formula.syntaxtree;

/**
 * Import statement
*/
public class ImportStatement extends Statement
{
	private String alias = null;
	private String sourceClass = null;

	/**
	 * Constructor
	*/
	public ImportStatement(String _alias, String clsName) {
		super();
		type = 0;
		alias = _alias;
		sourceClass = clsName;
	}
	/**
	 * @see jet.formula.syntaxtree.Statement#toString()
	*/
	public String toString(boolean pushed)
	{
		// Alias u and class a.B give "import u from a.B".
		return "import "+alias+" from "+sourceClass;
	}

	/**
	 * Create Java code for the import statement.
	 * @return Java code corresponding to the import statement.
	*/
	public String createJavaCode()
	{
		return "";
	}

	/**
	 * Registers the alias upper-cased, so a function's class alias must match that upper-cased
	 * form.
	 */
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		((FormulaSymbol)theContext).registerUDFClass(alias.toUpperCase(),sourceClass);
	}
}
