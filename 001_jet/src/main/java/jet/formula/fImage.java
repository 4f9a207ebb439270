/*
 * Binary value whose clone builds a new fImage with the same column description and null flag,
 * assigning the value field directly.
 */
package jet.formula;

import jet.connect.DbBinary;
import jet.connect.DbColDesc;

/**
 * An image (long binary) value of the formula language.
 */
public class fImage extends DbBinary
{
	public fImage()
	{
		super();
	}

	public fImage(DbColDesc desc)
	{
		super(desc);
	}

	public Object clone()
	{
		fImage i = new fImage(desc);
		i.bNull = bNull;
		i.value = value;
		return i;
	}
}
