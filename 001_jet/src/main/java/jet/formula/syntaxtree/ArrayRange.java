/*
 * Wraps either an array literal or a range under one node, chosen by which constructor runs. The
 * type field records that choice, and every other method branches on it and forwards to whichever
 * part is set. That part gets this node as its parent and supplies the context handling, the value
 * and the text.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class ArrayRange extends NonterminalSymbol{
	public static final int   ARRAY_STATE      = 0;
	public static final int   RANGE_STATE      = 1;
	private             ArraySymbol arraySymbol;
	public              ArraySymbol getArray()
	{
		return arraySymbol;
	}

	private Range           range    = null;

	/**
	 * Fixes symbolType to 15 for both forms. The public constructors call this first and then set
	 * their one part, so the other part stays null.
	 */
	protected ArrayRange(int type)
	{
		symbolType = 15;
		this.type = type ;
	}

	public ArrayRange(ArraySymbol arraySymbol)
	{
		this(ARRAY_STATE);
		this.arraySymbol = arraySymbol;
		this.arraySymbol.setParent(this);
	}


	public ArrayRange(Range range)
	{
		this(RANGE_STATE);
		this.range = range;
		this.range.setParent(this);
	}

	public Range getRange(){
		return range;
	}
	public void addExpression(Expression expr)
	{
		// In array form each call appends one element; in range form it sets the range's
		// from-expression.
		if(type == ARRAY_STATE)

			arraySymbol.insertElement(expr);
		else range.setFromExpression(expr);

	}


	public void setContext(Symbol context,Symbol scope){
		this.theContext = context;
		this.scope = scope;
		if(type==ARRAY_STATE) {
		    arraySymbol.setContext(context,scope);
		    // Only the array form copies a data type up; in range form dataType is left as it was.
		    dataType=arraySymbol.dataType;
		}
		else
		range.setContext(context,scope);
		return ;
	}


	public DbValue evaluate() throws ExecFormulaFailedException{
		if(type==ARRAY_STATE) return arraySymbol.evaluate();
		else return range.evaluate();
	}


	public String toString(boolean nominate){
				String tmpStr="";
		if(type==ARRAY_STATE) tmpStr=arraySymbol.toString(nominate);
		else tmpStr=range.toString(nominate);
				return tmpStr;
	}

	public String    createJavaCode()
	{
		String tmpStr="";

		return tmpStr;
	}

}
