/*
 * Boolean literal that keeps its value both as a Java boolean and as a DbBit; setValue updates
 * both so they stay equal.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBit;

/**
 * The constant true or false in a formula.
 */
public class BoolConstant extends Constant
{
	private boolean value;

	public BoolConstant(boolean value)
	{
		// dataType 4 marks a boolean.
		type = BOOL_CONST;
		this.value = value;
		dataType = 4;
		theDbValue = new DbBit(value);
	}

	public void setValue(boolean value)
	{
		this.value = value;
		((DbBit)theDbValue).set(value);
	}

	public boolean value()
	{
		return value;
	}

	public String toString(boolean pushed)
	{
		return value ? "true" : "false";
	}

	public String createJavaCode()
	{
		// No Java code is emitted; only toString gives the literal's text.
		return "";
	}
}
