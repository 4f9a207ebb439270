/*
 * Keeps one lazily built currency array instance with a zero-length fCurrency array and a false
 * null flag; it prints as ALL and implements IAllValue.
 */
package jet.formula;

import jet.connect.DbColDesc;

public class fSpecialCurArray extends fCurArray implements IAllValue
{
	private static fSpecialCurArray instance = null;

	private fSpecialCurArray()
	{
		
	}

	/**
	 * The descriptor passed on the first call sticks; any later argument is ignored.
	 */
	public static fSpecialCurArray getInstance(DbColDesc desc)
	{
		if( instance == null )
		{
			instance = new fSpecialCurArray();
			instance.desc = desc;
			instance.value = new fCurrency[0];
			instance.bNull  = false;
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
