/*
 * Keeps one lazily built image array instance that holds a zero-length fImage array, is not null
 * and prints as ALL.
 */
package jet.formula;

import jet.connect.DbColDesc;

public class fSpecialImageArray extends fImageArray implements IAllValue
{
	private static fSpecialImageArray instance = null;

	private fSpecialImageArray()
	{
		super();
	}

	/**
	 * Only the first call's desc is stored; later calls get the same object back.
	 */
	public static fSpecialImageArray getInstance(DbColDesc desc)
	{
		if(instance == null)
		{
			instance = new fSpecialImageArray();
			instance.desc = desc;
			instance.value = new fImage[0];
			instance.bNull = false;
		}			
		return instance;
	}
	
    /**
     * Returns the shared instance rather than a copy.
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
