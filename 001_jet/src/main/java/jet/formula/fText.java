/*
 * Text value whose clone builds a new fText with the same column description and null flag,
 * assigning the value field directly.
 */
package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

/**
 * A long string (text) value of the formula language.
 */
public class fText extends DbChar
{
	public fText()
	{
		super();
	}

	public fText(DbColDesc desc)
	{
		super(desc);
	}

	public Object clone()
	{
		fText t = new fText(desc);
		t.bNull = bNull;
		t.value = value;
		return t;
	}
}
