/*
 * Array variant that fDbField fills with DbChar elements. clone gives an instance of the same
 * length, null flag and column description, or an empty one with that description when the array
 * is null or copying throws.
 */
package jet.formula;

public class fStrArray extends fArray
{
	public fStrArray()
	{
		super();
	}
	
	public fStrArray(int length)
	{
		super(length);
	}
	
	public fStrArray(int length, boolean isNull)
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
            	fStrArray cloned = new fStrArray(value.length, bNull);
            	// Element objects are shared, not duplicated.
            	System.arraycopy(value, 0, cloned.value, 0, value.length);
            	cloned.setColDesc(desc);
            	return cloned;
            }
            else
            	obj = new fStrArray();
        } 
        catch (Exception ex) 
        {
        	obj = new fStrArray();
        }
        ((fStrArray)obj).setColDesc(desc);
        return obj;
    }
}
