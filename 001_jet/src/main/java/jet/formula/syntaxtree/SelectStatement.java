package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * <i>select</i> Statement, see syntax definition of <i>select</i> Statement.
 * For example, select(x) {case 1: 2;...}
*/
public class SelectStatement extends Statement
{
	/**
	 * <code>Variable</code> to select from.
	*/
	private Variable selectVariable = null;
	private String variableName;
	/**
	 * <code>SelectCaseList</code>.
	*/
	private SelectCaseList selectCaseList = null;

	/**
	 * Constructor
	 * @param varName the specified variable name to select from.
	 * @param slist the specified <code>SelectCaseList</code>.
	*/
	public SelectStatement(String varName, SelectCaseList slist)
	{
		super(11);
		variableName = varName;
		if (slist!=null)
			slist.setParent(this);
		selectCaseList = slist;
	}

	/**
	 * @see jet.formula.syntaxtree.Symbol#setContext(Symbol, Symbol)
	*/
	public void setContext(Symbol theContext,Symbol scopeOfMe) {
		this.theContext = theContext;
		scope = scopeOfMe;
		// The variable is resolved by name from the scope at this point, so it must already be
		// registered there. If it is not found, only the case list receives the context.
		selectVariable = (Variable)(scopeOfMe.getVariable(variableName));
		if (selectVariable != null)
			selectVariable.setContext(theContext,scopeOfMe);
		selectCaseList.setContext(theContext,scopeOfMe);
	}

	/**
	 * Runs the statement of the first case with a value equal to the variable's, else that of
	 * the default case.
	 * @return the value of the statement run, null when no case matches.
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		DbValue value = selectVariable.evaluate();
		ArrayList cases = selectCaseList.getSelectCases();
		for (int i = 0; i < cases.size(); i++) {
			SelectCase sc = (SelectCase)cases.get(i);
			SelectList values = sc.getSelectLabel().getSelectList();
			boolean match = values == null;
			for (int j = 0; !match && j < values.getExpressions().size(); j++) {
				DbValue v = ((Expression)values.getExpressions().get(j)).evaluate();
				if (value instanceof DbNumber && v instanceof DbNumber)
					match = ((DbNumber)value).doubleValue() == ((DbNumber)v).doubleValue();
				else
					match = value != null && v != null && value.compareTo(v) == 0;
			}
			if (match)
				return sc.getStatement().evaluate();
		}
		return null;
	}

	/**
	 * Get the <code>Variable</code> to be selected.
	 * @return The <code>Variable</code> to be selected.
	*/
	public Variable getSelectVariable()
	{
		return selectVariable;
	}

	/**
	 * Get the <code>SelectCaseList</code>.
	 * @return the list of <code>SelectCase</code>s.
	*/
	public SelectCaseList getSelectCaseList()
	{
		return selectCaseList;
	}

	/**
	 * Get the formula definition of the <i>select</i> statement. When pushed
	 * and the symbol can be pushed down, the replaced name is returned.
	 * @return The formula definition.
	 * @see SelectCase#toString(boolean)
	*/
	public String toString(boolean pushed)
	{
		String base = "";
		// With pushing on and push-down allowed, the replaced name stands in for the whole
		// statement.
		if (pushed && canBePushDown)
			return replacedName;
		else
			return "select(" + selectVariable.toString(pushed) +
		    	   ")\n{" + selectCaseList.toString(pushed) + "}";
	}
}
