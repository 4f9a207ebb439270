package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * If, else constructs in formula,
 * e.g. if(x){3+x;} else {4;}
*/
public class IfElseStatement extends Statement
{
	/**
	 * if part of the statement
	*/
	private IfPart ifPart;
	/**
	 * else part of the statement
	*/
	private ElsePart elsePart;

	/**
	 * Constructor
	 * @param _if the <u>if</u> part
	 * @param _else the <u>else</u> part
	*/
	public IfElseStatement(IfPart _if, ElsePart _else)
	{
		super(3);
		ifPart = _if;
		elsePart = _else;
		// Parent links are set only for the parts that are present.
		if (ifPart!=null)
			ifPart.setParent(this);
		if (elsePart!=null)
			elsePart.setParent(this);
	}

	/**
	 * Get the condition expression.
	 * @return The condition expression.
	*/
	public Expression getCondition()
	{
		return ifPart.getCondition();
	}

	/**
	 * Get <code>Statement</code>.
	 * @return The executing <code>Statement</code> in if part.
	*/
	public Statement getStatementIf()
	{
		return ifPart.getStatement();
	}

	/**
	 * Get <code>Statement</code>.
	 * @return The executing <code>Statement</code> in else part.
	*/
	public Statement getStatementElse()
	{
		return elsePart.getStatement();
	}

	/**
	 * @see jet.formula.syntaxtree.Symbol#setContext(Symbol, Symbol)
	*/
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		ifPart.setContext(theContext,scopeOfMe);
		elsePart.setContext(theContext,scopeOfMe);
	}

	/**
	 * @see jet.formula.syntaxtree.Statement#evaluate()
	*/
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		Statement st = null;
		// The condition must evaluate to a DbBit; any other value type fails the cast.
		if (((DbBit)ifPart.getCondition().evaluate()).value)
			st = ifPart.getStatement();
		else
			st = elsePart.getStatement();
		DbValue value = null;
		// A branch with no statement yields null.
		if (st!=null)
			value = st.evaluate();
		return value;
	}

	/**
	 * Get the formula form of the if, else constructs.
	 * @return The formula form of the if, else constructs.
	*/
	public String toString(boolean pushed)
	{
		// The if text and the else text are joined by a newline.
		return ifPart.toString(pushed)+"\n"+elsePart.toString(pushed);
	}

	/**
	 * Create Java code for the <i>if, else</i> constructs.
	 * @return Java code corresponding to the <i>if, else</i> constructs.
	*/
	public String createJavaCode()
	{
		return "";
	}
}
