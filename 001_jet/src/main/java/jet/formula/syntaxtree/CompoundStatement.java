/*
 * Brace block that wraps a StatementList. setContext gives the list the outer scope and copies its
 * type. evaluate runs the list unless it is empty.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A block of statements in braces, such as <i>{a;b;}</i>.
 */
public class CompoundStatement extends Statement
{
	private StatementList statements;

	public CompoundStatement(StatementList statements)
	{
		super(COMPOUND_STMT);
		this.statements = statements;
		// The list may be null at construction, but setContext, evaluate and toString all need a
		// non-null list.
		if (statements != null)
			statements.setParent(this);
	}

	public StatementList getStatementList()
	{
		return statements;
	}

	/**
	 * The block resolves names in the enclosing scope and takes the type of its last statement.
	 */
	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		statements.setContext(theContext, scopeOfMe);
		dataType = statements.dataType;
	}

	/**
	 * @return the value of the last statement of the block, null for an empty block.
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		if (statements.getStatements().isEmpty())
			return null;
		return statements.evaluate();
	}

	public String toString(boolean pushed)
	{
		// The closing brace goes on its own line after the list's text.
		return "{" + statements.toString(pushed) + "\n}";
	}
}
