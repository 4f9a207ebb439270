/*
 * Integer literal that keeps its value both as a long and inside a DbBigInt, so printing uses the
 * long while evaluation clones the DbBigInt.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;

/**
 * An integer constant in a formula.
 */
public class IntConstant extends Constant
{
	private long value;

	public IntConstant(long value)
	{
		// dataType 1 marks an integer.
		type = INT_CONST;
		this.value = value;
		dataType = 1;
		theDbValue = new DbBigInt(value);
	}

	/**
	 * Updates the field and the wrapped DbBigInt together.
	 */
	public void setValue(long value)
	{
		// Both must change together; the cast below holds because the constructor always stores a
		// DbBigInt.
		this.value = value;
		((DbBigInt)theDbValue).set(value);
	}

	public long value()
	{
		return value;
	}

	public String toString(boolean pushed)
	{
		return String.valueOf(value);
	}

	public String createJavaCode()
	{
		return "";
	}
}
