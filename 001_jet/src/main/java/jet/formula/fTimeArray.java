/*
 * Array variant that fDbField fills with DbTime elements. clone makes an instance with the same
 * length, null flag and description, and falls back to an empty instance on a null array or a
 * failure.
 */
package jet.formula;

public class fTimeArray extends fArray
{
	public fTimeArray()
	{
		super();
	}
	
	public fTimeArray(int length)
	{
		super(length);
	}
	
	public fTimeArray(int length, boolean isNull)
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
            	fTimeArray cloned = new fTimeArray(value.length, bNull);
            	// Copies references only, so both instances share their DbTime elements.
            	System.arraycopy(value, 0, cloned.value, 0, value.length);
            	cloned.setColDesc(desc);
            	return cloned;
            }
            else
            	obj = new fTimeArray();
        } 
        catch (Exception ex) 
        {
        	obj = new fTimeArray();
        }
        ((fTimeArray)obj).setColDesc(desc);
        return obj;
    }
}
