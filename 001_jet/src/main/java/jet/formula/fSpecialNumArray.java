/*
 * Keeps one lazily built number array instance holding a zero-length DbDouble array and a false
 * null flag; toString gives ALL.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;

public class fSpecialNumArray extends fNumArray implements IAllValue
{
	private static fSpecialNumArray instance = null;

	private fSpecialNumArray()
	{
		super();
	}

	/**
	 * The first call fixes the desc for good; later arguments have no effect.
	 */
	public static fSpecialNumArray getInstance(DbColDesc desc)
	{
		if(instance == null)
		{
			instance = new fSpecialNumArray();
			instance.desc = desc;
			instance.value = new DbDouble[0];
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
