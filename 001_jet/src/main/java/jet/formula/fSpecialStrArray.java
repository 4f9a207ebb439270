/*
 * Keeps one lazily built string array instance: a zero-length DbChar array, not null, printed as
 * ALL and marked with IAllValue.
 */
package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

public class fSpecialStrArray extends fStrArray implements IAllValue
{
	private static fSpecialStrArray instance = null;

	private fSpecialStrArray()
	{
		super();
	}

	public static fSpecialStrArray getInstance(DbColDesc desc)
	{
		if( instance == null )
		{
			instance = new fSpecialStrArray();
			instance.desc = desc;
			instance.value = new DbChar[0];
			instance.bNull = false;
		}			
		return instance;
	}
	
    /**
     * Returns the shared instance, so clones are identical by reference.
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
