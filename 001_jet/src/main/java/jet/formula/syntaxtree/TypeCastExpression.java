/*
 * Cast node whose data type is the target given at construction: setContext forwards only the
 * context and leaves that type alone, and evaluate builds a fresh target value with
 * DataTypeDef.makeData and fills it by the first rule that fits.
 */
package jet.formula.syntaxtree;

import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A type cast, such as <i>(integer)x</i> or <i>$x</i>; the target type is the cast's data type.
 */
public class TypeCastExpression extends Expression
{
	private Expression expression;

	/**
	 * @param targetType the data type to convert to.
	 * @param expression the expression converted.
	 */
	public TypeCastExpression(int targetType, Expression expression)
	{
		super(TYPECASTEXP);
		dataType = targetType;
		this.expression = expression;
		expression.setParent(this);
	}

	public Expression getExpression()
	{
		return expression;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		expression.setContext(theContext, scopeOfMe);
	}

	/**
	 * Numbers convert to each other, everything converts to a string by its text, and a string
	 * converts to the other types by parsing its text.
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		DbValue value = expression.evaluate();
		DbValue result = DataTypeDef.makeData(dataType);
		// A null operand or a SQL null gives a null value of the target type, never a Java null.
		if (value == null || value.bNull) {
			result.setNull();
		} else if (result instanceof DbNumber && value instanceof DbNumber) {
			((DbNumber)result).setValue((DbNumber)value);
		} else if (result instanceof DbChar) {
			((DbChar)result).set(value.toString());
		} else if (result.getClass() == value.getClass()) {
			result.set(value);
		} else {
			// Remaining pairs go through the operand's text, so casting the text 12 to an integer
			// sets it from 12.
			result.setValue(value.toString());
		}
		return result;
	}

	public String toString(boolean pushed)
	{
		if (pushed && canBePushDown)
			return replacedName;
		// Prints the lower-case type name in parentheses before the operand, so a cast written as
		// $x still prints in the parenthesized form.
		return "(" + DataTypeDef.toTypeString(dataType).toLowerCase() + ")" + expression.toString(pushed);
	}
}
