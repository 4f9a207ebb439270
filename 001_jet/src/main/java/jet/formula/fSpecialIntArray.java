/*
 * Keeps one lazily built integer array instance with a zero-length DbBigInt array and a false null
 * flag. It prints as ALL and carries IAllValue.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;

public class fSpecialIntArray extends fIntArray implements IAllValue
{
	private static fSpecialIntArray instance = null;

	private fSpecialIntArray()
	{
		super();
	}

	public static fSpecialIntArray getInstance(DbColDesc desc)
	{
		if(instance == null)
		{
			instance = new fSpecialIntArray();
			instance.desc = desc;
			instance.value = new DbBigInt[0];
			instance.bNull = false;
		}			
		return instance;
	}
	
    /**
     * Hands out the shared instance itself instead of a copy.
     */
    public Object clone() 
    {
        return instance;
    }

    
    public java.lang.String toString()
    {
    	return "ALL";
    }
}
