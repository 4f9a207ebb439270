/*
 * Array variant that fDbField fills with DbDouble elements. clone gives a same-length instance
 * with the same null flag and description. It returns an empty instance when the array is null or
 * copying throws.
 */
package jet.formula;

public class fNumArray extends fArray
{
	public fNumArray()
	{
		super();
	}
	
	public fNumArray(int length)
	{
		super(length);
	}
	
	public fNumArray(int length, boolean isNull)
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
            	fNumArray cloned = new fNumArray(value.length, bNull);
            	// Copies references only, so element objects stay shared with the original.
            	System.arraycopy(value, 0, cloned.value, 0, value.length);
            	cloned.setColDesc(desc);
            	return cloned;
            }
            else
            	obj = new fNumArray();
        } 
        catch (Exception ex) 
        {
        	obj = new fNumArray();
        }
        ((fNumArray)obj).setColDesc(desc);
        return obj;
    }
}
