/*
 * Array variant that fDbField fills with DbBigInt elements. clone copies the element references
 * into a new instance with the same length, null flag and column description, and falls back to an
 * empty instance on a null array or an exception.
 */
package jet.formula;

public class fIntArray extends fArray
{
	public fIntArray()
	{
		super();
	}
	
	public fIntArray(int length)
	{
		super(length);
	}

    /**
     * Private, so only clone here can set the null flag together with the length.
     */
    private fIntArray(int length, boolean isNull)
    {
    	super(length, isNull);
	}
    
    public Object clone() 
    {
        Object obj = null;
        try 
        {
            if(value != null)
            {
            	fIntArray cloned = new fIntArray(value.length, bNull);
            	System.arraycopy(value, 0, cloned.value, 0, value.length);
            	cloned.setColDesc(desc);
            	return cloned;
            }
            else
                obj = new fIntArray();
        } 
        catch (Exception ex) 
        {
        	obj = new fIntArray();
        }
        ((fIntArray)obj).setColDesc(desc);
        return obj;
    }
}
