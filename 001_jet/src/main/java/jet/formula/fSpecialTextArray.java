/*
 * Keeps one lazily built text array instance whose backing array is a zero-length fText array and
 * whose null flag is false; it prints as ALL.
 */
package jet.formula;

import jet.connect.DbColDesc;

public class fSpecialTextArray extends fTextArray implements IAllValue
{
	private static fSpecialTextArray instance = null;

	private fSpecialTextArray()
	{
		super();
	}

	/**
	 * Later calls ignore their desc and return the instance made on the first call.
	 */
	public static fSpecialTextArray getInstance(DbColDesc desc)
	{
		if( instance == null )
		{
			instance = new fSpecialTextArray();
			instance.desc = desc;
			instance.value = new fText[0];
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
