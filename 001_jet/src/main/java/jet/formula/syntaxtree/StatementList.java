package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The syntax tree node that can handle a list of statements,
 * such as <i>a;b;</i>.
*/
public class StatementList extends NonterminalSymbol
{
	/**
	 * List of <code>Statement</code>s.
	*/
	private ArrayList statements = new ArrayList();

	public StatementList()
	{
	}

	/**
	 * Add a statement to this <code>StatementList</code>.
	 * @param theStatement The <code>Statement</code> to add.
	*/
	public void addStatement(Statement theStatement)
	{
		// Null statements and statements of type 6 are neither linked, stored nor registered.
		if (theStatement!=null && theStatement.type!=6)
		{
			theStatement.setParent(this);
			statements.add(theStatement);
			// Variables are registered when the statement is added, so they exist before
			// setContext resolves names.
			registerVariables(theStatement);
		}
	}

	/**
	 * @see jet.formula.syntaxtree.Symbol#setContext(Symbol, Symbol)
	*/
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		int statementCount = statements.size();
		// An empty list returns early and keeps its previous data type.
		if (statementCount==0)
			return;
		Symbol st = null;
		for (int i=0;i<statementCount;i++)
		{
			 st = (Symbol) statements.get(i);
			 // Statements directly under a formula use this list as their scope.
			 if (scopeOfMe instanceof FormulaSymbol)
			 	st.setContext(theContext, (NonterminalSymbol)this);
			 else
			 	st.setContext(theContext, scopeOfMe);
		}
		// The list's type is the type of its last statement.
		dataType = ((Statement)statements.get(statementCount-1)).dataType;
	}

	/**
	 * Get the list of <code>Statement</code>s.
	 * @return the list of <code>Statement</code>s.
	*/
	public ArrayList getStatements()
	{
		return statements;
	}

	/**
	 * Variables declared in this statement list.
	*/
	private Hashtable localVars = new Hashtable();
	/**
	 * Register the variables in a <code>Statement</code> for later use.
	 * @param st The statement.
	*/
	private void registerVariables(Statement st)
	{
		// Only statements of type 1 declare variables. Global ones go into the shared global table
		// and the rest into this list's own table. A later declaration with the same name replaces
		// the earlier one.
		if (st.getType()==1)
		{
			ArrayList varList = st.getVariables();
			if (varList==null)
				return;
			int vsize = varList.size();
			Variable v = null;
			for (int i=0;i<vsize;i++)
			{
				v = (Variable) varList.get(i);
				if (v.isGlobal())
					globalVars.put(v.getName(),v);
				else
					localVars.put(v.getName(),v);
			}
		}
	}

	/**
	 * @see jet.formula.syntaxtree.Symbol#getVariable(String)
	 * Get the variable <code>varName</code>.
	 * First, for local variables. If it is not a local variable, then it
	 * is looked up in the enclosing scope.
	*/
	public Symbol getVariable(String varName)
	{
		// Local names hide names in enclosing scopes. The fallback needs scope to be set by
		// setContext first.
		Symbol var = (Symbol)localVars.get(varName);
		if (var==null) var = scope.getVariable(varName);
		return var;
	}

	/**
	 * Evaluates every statement in order and returns the value of the last one.
	 * @return value from the execution of the statement list.
	 * @exception ExecFormulaFailedException
	*/
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		// Every statement runs for its effects; only the value of the last one is returned.
		int statementCount = statements.size();
		DbValue[] values =  new DbValue[statementCount];
		Statement st =  null;
		for (int i=0;i<statementCount;i++)
		{
			st = (Statement) statements.get(i);
			values[i] = st.evaluate();
		}
		return statementCount==0 ? null : values[statementCount-1];
	}

	/**
	 * Get the formula definition of a <code>StatementList</code>. When pushed
	 * and the symbol can be pushed down, the replaced name is returned.
	 * @return the formula definition.
	*/
	public String toString(boolean pushed)
	{
		String base = "";
		if (pushed && canBePushDown)
			base = replacedName;
		else
			base = statementsToString(pushed);
		return base;
	}

	/**
	 * Get the formula definition of <code>StatementList</code>.
	 * @param pushed passed on to each statement's toString.
	 * @return the formula definition.
	*/
	private String statementsToString(boolean pushed)
	{
		String base = "";
		int statementCount = statements.size();
		Statement st = null;
		for (int i=0;i<statementCount;i++)
		{
			st = (Statement) statements.get(i);
			// Each statement is written as a newline, its text and ";", for example "\na;\nb;".
			if (st.getType() != 6)
				base = base + "\n"+st.toString(pushed)+";";
		}
		return base;
	}

	/**
	 * Create Java code for the list of statements.
	 * @return Java code corresponding to the list of statements.
	*/
	public String createJavaCode()
	{
		String result = "";
		int statementCount = statements.size();
		Statement st = null;
		for (int i=0;i<statementCount;i++)
		{
			st = (Statement) statements.get(i);
			// Each statement's code is placed on a new line with a tab indent.
			result = result + "\n\t"+st.createJavaCode();
		}
		return result;
	}
}
