package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Special variable refers to database field, parameter or other formula.
*/
public class SpecialVariable extends NonterminalSymbol
{
	/**
	 * The special variable refers to a sub formula.
	*/
	public final static int FORMULA  = 0;

	/**
	 * The special variable refers to a database field.
	*/
	public final static int DBFIELD  = 1;

	/**
	 * The special variable refers to a <i><:parameter></i>.
	*/
	public final static int PARAMETER= 2;

	/**
	 * Constructor
	 * @param varName name/identifier of the special variable
	 */
	public SpecialVariable(String varName)
	{
		// Type and data type are not set here; they come later through setType and setDatatype.
		symbolType = 14;
		name = varName;
	}

	/**
	 * Set the name of the variable.
	 * @param newName new name of the variable.
	 */
	public void setName(String newName)
	{
		name = newName;
	}

	/**
	 * Set the type of the variable.
	 * @param newType new type of the variable.
	 */
	public void setType(int newType)
	{
		type = newType;
	}

	/**
	 * Set the data type of the variable.
	 * @param newDatatype new data type of the variable.
	 */
	public void setDatatype(int newDatatype)
	{
		dataType = newDatatype;
	}
	/**
	 * @see jet.formula.syntaxtree.Symbol#setContext(Symbol, Symbol)
	*/
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		this.theContext = theContext;
		// Requires the context to be a FormulaSymbol, with which this variable registers itself.
		scope = scopeOfMe;
		((FormulaSymbol) theContext).addSpecialVariable(this);
	}

	/**
	 * To evaluate the value of this special variable.
	 * @return <code>DbValue</code>
	*/
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		DbValue value = null;
		FormulaSymbol fSymbol = (FormulaSymbol) theContext;
		// A type other than the three constants yields null.
		switch (type)
		{
			case FORMULA:
				// The referenced formula's tree is evaluated again on every call.
				value = fSymbol.getReferencedFormula(name).evaluate();
				break;
			case DBFIELD:
				value = fSymbol.getDBField(name);
				break;
			case PARAMETER:
				value = fSymbol.getParameter(name);
				break;
		}
		return value;
	}

	/**
	 * @see jet.formula.syntaxtree.Symbol#toString()
	*/
	public String toString(boolean pushed)
	{
		// The name Total gives @"Total".
		return "@\""+name+"\"";
	}

	/**
	 * Create Java code for the special variable.
	 * @return Java code corresponding to the special variable.
	*/
	public String createJavaCode()
	{
		return "";
	}
}
