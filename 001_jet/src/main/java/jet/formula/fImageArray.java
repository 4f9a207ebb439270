/*
 * Array variant that fSpecialImageArray fills with fImage elements. clone builds an instance of
 * the same length and null flag and carries over the column description. A null backing array or
 * any exception yields an empty instance instead.
 */
package jet.formula;

public class fImageArray extends fArray
{
	public fImageArray()
	{
		super();
	}
	
	public fImageArray(int length)
	{
		super(length);
	}
	
	public fImageArray(int length, boolean isNull)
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
            	fImageArray cloned = new fImageArray(value.length, bNull);
            	// Shallow copy: the clone and the original share the same element objects.
            	System.arraycopy(value, 0, cloned.value, 0, value.length);
            	cloned.setColDesc(desc);
            	return cloned;
            }
            else
            	obj = new fImageArray();
        } 
        catch (Exception ex) 
        {
        	obj = new fImageArray();
        }
        ((fImageArray)obj).setColDesc(desc);
        return obj;
    }
}
