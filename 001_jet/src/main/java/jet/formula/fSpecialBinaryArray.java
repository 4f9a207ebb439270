/*
 * Keeps one lazily built fBinaryArray subclass instance that holds a zero-length DbBinary array,
 * is not null, prints as ALL and carries IAllValue.
 */
package jet.formula;

import jet.connect.DbBinary;
import jet.connect.DbColDesc;

public class fSpecialBinaryArray extends fBinaryArray implements IAllValue
{
	private static fSpecialBinaryArray instance = null;

	private fSpecialBinaryArray()
	{
	}

	/**
	 * Only the first call stores its desc; later calls return the same object and ignore theirs.
	 */
	public static fSpecialBinaryArray getInstance(DbColDesc desc)
	{
		if( instance == null )
		{
			instance = new fSpecialBinaryArray();
			instance.desc = desc;
			instance.value = new DbBinary[0];
			instance.bNull = false;
		}			
		return instance;
	}
	
    public Object clone() 
    {
    	return instance;
    }
    
    public java.lang.String toString()
    {
    	return "ALL";
    }
}
