package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.util.HashVector;

/**
 * A formula is represented by a formula symbol.
 */
public class FormulaSymbol extends NonterminalSymbol
{
	/**
	 * Constructor
	 * @param name the name of the formula.
	 * @param _body A list of statements.
	 * @param fc the container that holds the global variable table.
	 */
	public FormulaSymbol(String name, StatementList _body, FormulaContainer fc)
	{
		// The formula is its own scope, so variable lookups that climb from nested statement lists
		// end at this symbol's global table.
		symbolType = 3;
		this.name = name;
		scope = this;
		container = fc;
		body = _body;
		// The parent link is set before the context so the body is fully linked when its
		// statements resolve names.
		body.setParent(this);
		body.setContext(this,this);
		// Read only after setContext, because the list takes its data type from its last statement
		// there.
		dataType = body.dataType;
	}

	private StatementList body = null;

	private FormulaContainer container;

	protected HashVector formulaList = null;
	/**
	 * Set the whole list of formulae.
	 * @param vf The whole list of formulae.
	 */
	public void setFormulaList(HashVector vf)
	{
		formulaList = vf;
	}

	private Vector specialVariables = new Vector();
	/**
	 * Add a special variable to a formula.
	 * @param sv the special variable.
	*/
	public void addSpecialVariable(Symbol sv)
	{
		// Special variables add themselves each time their context is set, so repeats are ignored
		// here.
		if (!specialVariables.contains(sv))
			specialVariables.add(sv);
	}

	/**
	 * Get all special variables of this formula.
	 * @return all special variables.
	*/
	public Vector getAllSpecialVariables()
	{
		// Returns the live vector, so changes made by the caller show up in this formula.
		return specialVariables;
	}

	/**
	 * Get a formula referenced by the specified formula name.
	 * @param formulaName the name of the referenced formula to return.
	 * @return Return the referenced formula.
	*/
	public FormulaSymbol getReferencedFormula(String formulaName)
	{
		// Requires setFormulaList to have been called and the name to be in that list.
		return (FormulaSymbol)((JetRptFormula) formulaList.get(formulaName)).getSyntaxTree();
	}

	/**
	 * Get the database field corresponding to the specified name.
	 * @param fieldName Database field name.
	 * @return Return the database field.
	*/
	protected DbValue getDBField(String fieldName)
	{
		return null;
	}

	/**
	 * Get the parameter corresponding to the specified name.
	 * @param paramName Parameter name.
	 * @return Return the parameter.
	*/
	public DbValue getParameter(String paramName)
	{
		return null;
	}

	/**
	 * Get a list of statements of a formula.
	 * @return List of statements.
	*/
	public ArrayList getStatements()
	{
		return body.getStatements();
	}

	/**
	 * Overridden.
	 * Get the variable of the specified name.
	 * @param varName Variable name.
	 * @return Return the variable of the specified name.
	*/
	public Symbol getVariable(String varName)
	{
		return (Variable)globalVars.get(varName);
	}

	/**
	 * Get the formula definition (function form) of the formula.
	 * @return Return the formula definition (function form).
	*/
	public String toString(boolean pushed)
	{
		String base = "";
		// With pushing on and push-down allowed, the replaced name stands in for the whole body
		// text.
		if (pushed && canBePushDown)
			return replacedName;
		return body.toString(pushed);
	}

	/**
	 * The formula symbol overrides the evaluate method by calling the
	 * corresponding method of the statement list.
	 * @see jet.formula.syntaxtree.NonterminalSymbol#evaluate()
	 * @see jet.formula.syntaxtree.StatementList#evaluate()
	*/
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		try {
			return body.evaluate();
		} catch (Statement.Jump jump) {
			return jump.value;
		}
	}
	/**
	 * Create Java code for the formula.
	 * @return Java code corresponding to the formula symbol.
	*/
	public String createJavaCode()
	{
		// For a formula named f1 this starts "public DbValue f1()\n{", the body follows and "\n}"
		// closes it.
		String result = "public DbValue "+name+"()\n{";
		result += body.createJavaCode();
		result += "\n}";
		return result;
	}
	
	public void registerUDFClass(String prefix,String sourceClass) {
		// Aliases are stored under a "~" prefix; the first class registered for a prefix is kept
		// and later ones are ignored.
		if (container.getGVarTable().checkUserObj("~"+prefix) == null)
			container.getGVarTable().addUserObj("~"+prefix,sourceClass);
	}

	public String getUDFClassName(String prefix) {
		// Looks up the class that an import registered for this alias.
		return container.getGVarTable().checkUserObj("~"+prefix);
	}
}
