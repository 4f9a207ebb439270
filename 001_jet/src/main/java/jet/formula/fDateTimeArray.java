/*
 * fArray subclass that getInstance creates for type code 19, where getArray turns each DbDateTime
 * element into a Timestamp; clone copies element references into a new array and keeps the null
 * flag and descriptor.
 */
package jet.formula;

public class fDateTimeArray extends fArray
{
    public fDateTimeArray ()
    {
    }   
    
    public fDateTimeArray ( int size )
    {
	super ( size );
    }

    public fDateTimeArray ( int size, boolean b )
    {
	super ( size, b );
    }

  public Object clone()
  {
    Object ret = null;
    try {
      ret = new fDateTimeArray(value.length, bNull);
      System.arraycopy(value, 0, ((fDateTimeArray)ret).value, 0, value.length);
    }
    catch (Exception e) {
      // can't clone
      ret = new fDateTimeArray();
    }
	((fArray)ret).setColDesc ( desc );
    return ret;
  }    
}
