/*
 * Keeps one lazily built date-time array instance: a zero-length DbTimestamp array, not null,
 * printed as ALL and marked with IAllValue.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbTimestamp;

public class fSpecialDateTimeArray extends fDateTimeArray implements IAllValue
{
	private static fSpecialDateTimeArray instance = null;

	private fSpecialDateTimeArray()
	{
		
	}

	public static fSpecialDateTimeArray getInstance(DbColDesc desc)
	{
		if( instance == null )
		{
			instance = new fSpecialDateTimeArray();
			instance.desc = desc;
			instance.value = new DbTimestamp[0];
			instance.bNull = false;
		}			
		return instance;
	}
	
    /**
     * Gives back the shared instance rather than a copy, so every clone is the same object.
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
