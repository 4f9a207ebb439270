/*
 * Unary operator node: the data type follows the operand except that NOT gives 4, and evaluate
 * picks the operation first by operator and then by the runtime class of the operand's value.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.fCurrency;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * An expression with one operand: <i>+x</i>, <i>-x</i> or <i>!x</i> (operator codes 0, 1 and 2
 * of <code>Operator</code>).
 */
public class UnaryExpression extends Expression
{
	private Expression operand;
	private int operatorID;

	public UnaryExpression(Expression operand, int operatorID)
	{
		super(UNARYEXP);
		this.operand = operand;
		this.operatorID = operatorID;
		operand.setParent(this);
	}

	public int getOperator()
	{
		return operatorID;
	}

	public Expression getOperand()
	{
		return operand;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		operand.setContext(theContext, scopeOfMe);
		dataType = operatorID == Operator.NOT_OPER ? 4 : operand.dataType;
	}

	/**
	 * A null operand value stays null.
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		DbValue value = operand.evaluate();
		// Unary plus returns the operand's own value object, with no copy.
		if (value == null || value.bNull || operatorID == Operator.POSITIVE_OPER)
			return value;
		// NOT needs a DbBit value and gives a fresh DbBit holding the opposite value.
		if (operatorID == Operator.NOT_OPER)
			return new DbBit(!((DbBit)value).value);
		// Minus checks DbBigInt, then fCurrency, and takes anything else as DbDouble; a DbBigInt 5
		// gives a new DbBigInt -5.
		if (value instanceof DbBigInt)
			return new DbBigInt(-((DbBigInt)value).value);
		if (value instanceof fCurrency)
			return new fCurrency(((fCurrency)value).value.negate());
		return new DbDouble(-((DbDouble)value).value);
	}

	public String toString(boolean pushed)
	{
		if (pushed && canBePushDown)
			return replacedName;
		return Operator.operIDToString(operatorID) + operand.toString(pushed);
	}
}
