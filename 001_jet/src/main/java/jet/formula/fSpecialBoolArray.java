/*
 * Keeps one lazily built boolean array instance: a zero-length DbBit array, not null, printed as
 * ALL and marked with IAllValue.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbColDesc;

public class fSpecialBoolArray extends fBoolArray implements IAllValue
{
	private static fSpecialBoolArray instance = null;

	private fSpecialBoolArray()
	{
		
	}

	public static fSpecialBoolArray getInstance(DbColDesc desc)
	{
		if( instance == null )
		{
			instance = new fSpecialBoolArray();
			instance.desc = desc;
			instance.value = new DbBit[0];
			instance.bNull = false;
		}			
		return instance;
	}
	
    /**
     * Returns the shared instance itself, so every copy is the same object.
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
