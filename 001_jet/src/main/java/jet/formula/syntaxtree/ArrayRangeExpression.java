/*
 * Lets an array-or-range node stand where an expression is expected. It registers itself as that
 * node's parent and forwards context, evaluation and text to it unchanged.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class ArrayRangeExpression extends Expression {
	private ArrayRange arrayRange = null;

	/** constructor */
	public ArrayRangeExpression(ArrayRange arrayRange)
	{
		super(ARRAYRANGEEXP);
		this.arrayRange = arrayRange;
		this.arrayRange.setParent(this);
	}

	public ArrayRange   getArrayRange()
	{
		return arrayRange;
	}


public void setContext(Symbol context,Symbol scope){
	this.theContext = context;
	this.scope = scope;
	arrayRange.setContext(context,scope);
	return ;
}
		/*
		 * Method: evaluate() overriding virtual method
		 */
		public DbValue evaluate() throws ExecFormulaFailedException{
			 return arrayRange.evaluate();
                }

		public String toString(boolean nominate){

			return arrayRange.toString(nominate);
		}

	public String    createJavaCode()
	{
			// Produces no Java code; an empty string comes back.
			String tmpStr="";

			return tmpStr;
	}

}
