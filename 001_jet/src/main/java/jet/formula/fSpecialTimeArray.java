/*
 * Keeps one lazily built time array instance with a zero-length DbTime array and a false null
 * flag; it prints as ALL and implements IAllValue.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbTime;

public class fSpecialTimeArray extends fTimeArray implements IAllValue
{
	private static fSpecialTimeArray instance = null;

	private fSpecialTimeArray()
	{
	}

	public static fSpecialTimeArray getInstance(DbColDesc desc)
	{
		if(instance == null)
		{
			instance = new fSpecialTimeArray();
			instance.desc = desc;
			instance.value = new DbTime[0];
			instance.bNull = false;
		}			
		return instance;
	}
	
    /**
     * Returns the shared instance instead of a new copy.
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
