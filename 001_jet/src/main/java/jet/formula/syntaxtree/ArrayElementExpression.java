/*
 * Indexes or slices an array or string in the formula tree. setContext types the node from its
 * operand and subscript. evaluate computes the operand and turns the subscript into inclusive
 * first and last positions. It then returns one element, a substring, or a new array holding the
 * slice.
 */
package jet.formula.syntaxtree;

import java.util.Arrays;

import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * An element or a part of an array or string, such as <i>x[2]</i> or <i>x[1 to 3]</i>. Indexes
 * start at 0.
 */
public class ArrayElementExpression extends Expression
{
	private Expression expression;
	private SubscriptExpression subscript;

	public ArrayElementExpression(Expression expression, SubscriptExpression subscript)
	{
		super(ARRAYELEMENTEXP);
		this.expression = expression;
		this.subscript = subscript;
		expression.setParent(this);
		subscript.setParent(this);
	}

	public Expression getExpression()
	{
		return expression;
	}

	public SubscriptExpression getSubscript()
	{
		return subscript;
	}

	/**
	 * An index into an array gives the element type, a sub range keeps the type; strings stay
	 * strings.
	 */
	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		expression.setContext(theContext, scopeOfMe);
		subscript.setContext(theContext, scopeOfMe);
		dataType = expression.dataType;
		if (DataTypeDef.isArray(dataType) && subscript.getSubRange() == null)
			dataType -= DataTypeDef.array;
	}

	public DbValue evaluate() throws ExecFormulaFailedException
	{
		DbValue value = expression.evaluate();
		// The operand must evaluate to a DbChar or an fArray; any other value fails the cast here.
		int length = value instanceof DbChar ? ((DbChar)value).value.length() : ((fArray)value).value.length;
		int first, last;
		if (subscript.getSubRange() == null) {
			first = last = ((DbNumber)subscript.getExpression().evaluate()).intValue();
		} else {
			SubRange range = subscript.getSubRange();
			int kind = range.getRangeType();
			int to = ((DbNumber)range.getToValue()).intValue();
			// Bounds as the generated Java code computes them for each kind of range.
			switch (kind) {
				// Kinds 4 and 5 run from the to value, or one past it, to the end; kinds 6 and 7
				// run from 0 to one or two below it; other kinds use from and to, where 1 and 3
				// raise the start and 2 and 3 lower the end. Example: length 5, kind 5, to 1 gives
				// positions 2 to 4.
				case 4: first = to; last = length - 1; break;
				case 5: first = to + 1; last = length - 1; break;
				case 6: first = 0; last = to - 1; break;
				case 7: first = 0; last = to - 2; break;
				default:
					first = ((DbNumber)range.getFromValue()).intValue();
					last = to;
					if (kind == 1 || kind == 3) first++;
					if (kind == 2 || kind == 3) last--;
			}
		}
		// last + 1 is needed because substring's end is exclusive; positions outside the string
		// throw StringIndexOutOfBoundsException.
		if (value instanceof DbChar)
			return new DbChar(((DbChar)value).value.substring(first, last + 1));
		DbValue[] elements = ((fArray)value).value;
		if (subscript.getSubRange() == null)
			return elements[first];
		// The slice goes into a new array object of the operand's own array type.
		fArray part = (fArray)DataTypeDef.makeData(expression.dataType);
		part.set(Arrays.copyOfRange(elements, first, last + 1));
		return part;
	}

	public String toString(boolean pushed)
	{
		if (pushed && canBePushDown)
			return replacedName;
		return expression.toString(pushed) + subscript.toString(pushed);
	}
}
