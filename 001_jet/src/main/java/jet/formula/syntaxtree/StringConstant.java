package jet.formula.syntaxtree;

import jet.connect.DbChar;

/**
 * A string constant in a formula.
*/
public class StringConstant extends Constant
{
	private String text;

	/**
	 * Constructor
	*/
	public StringConstant(String _text)
	{
		type = 2;
		text = _text;
		dataType = 5;
		// The DbValue is created once here and updated in place by setValue.
		theDbValue = new DbChar(text);
	}

	/**
	 * Set the value of the string constant.
	 * @param _text The string constant value.
	*/
	public void setValue(String _text) {
		// Keeps the text and the DbValue in step.
		text = _text;
		((DbChar)theDbValue).set(text);
	}

	/**
	 * Get the quoted value of the string constant.
	 * @return The quoted string constant.
	*/
	public String value()
	{
		// The text abc gives "abc" with the quotes included.
		return "\""+text+"\"";
	}

	/**
	 * Get the formula form of the string constant.
	 * @return The formual form of the string constant.
	*/
	public String toString(boolean pushed)
	{
		return "\""+text+"\"";
	}

	/**
	 * Create Java code for the string constant.
	 * @return Java code corresponding to the string constant.
	*/
	public String createJavaCode()
	{
		return "\""+text+"\"";
	}
}
