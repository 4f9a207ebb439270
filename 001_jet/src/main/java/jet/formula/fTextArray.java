/*
 * Array variant that fDbField fills with fText elements. clone makes an instance with the same
 * length, null flag and description; a null backing array or an exception yields an empty
 * instance.
 */
package jet.formula;

public class fTextArray extends fArray
{
	public fTextArray()
	{
		super();
	}
	
	public fTextArray(int length)
	{
		super(length);
	}
	
	public fTextArray(int length, boolean isNull)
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
            	fTextArray cloned = new fTextArray(value.length, bNull);
            	// Only the references are copied; both arrays point at the same elements.
            	System.arraycopy(value, 0, cloned.value, 0, value.length);
            	cloned.setColDesc(desc);
            	return cloned;
            }
            else
            	obj = new fTextArray();
        } 
        catch (Exception ex) 
        {
        	obj = new fTextArray();
        }
        ((fTextArray)obj).setColDesc(desc);
        return obj;
    }
}
