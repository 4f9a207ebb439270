/*
 * Keeps one lazily built date array instance holding a zero-length DbDate array and a false null
 * flag; toString gives ALL and clone returns the same object.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbDate;

public class fSpecialDateArray extends fDateArray implements IAllValue
{
	private static fSpecialDateArray instance = null;

	private fSpecialDateArray()
	{
		
	}

	/**
	 * Builds the instance on the first call only, with that call's desc; later calls return it
	 * unchanged.
	 */
	public static fSpecialDateArray getInstance(DbColDesc desc)
	{
		if( instance == null )
		{
			instance = new fSpecialDateArray();
			instance.desc = desc;
			instance.value = new DbDate[0];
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
