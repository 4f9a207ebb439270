/*
 * A statement with no content: it prints as an empty string and inherits evaluate, which gives
 * back theDbValue.
 */
package jet.formula.syntaxtree;

/**
 * The empty statement, such as a lone <i>;</i>. A <code>StatementList</code> does not keep it.
 */
public class EmptyStatement extends Statement
{
	public EmptyStatement()
	{
		super(EMPTY_STMT);
	}

	public String toString(boolean pushed)
	{
		return "";
	}
}
