/*
 * fArray subclass that getInstance creates for type code 17, where getArray reads elements as
 * DbDate; clone copies element references into a new array and keeps the null flag and descriptor.
 */
package jet.formula;

public class fDateArray extends fArray
{
    public fDateArray ()
    {
    }   
    
    public fDateArray ( int size )
    {
	super ( size );
    }

    public fDateArray ( int size, boolean b )
    {
	super ( size, b );
    }

  public Object clone()
  {
    Object ret = null;
    try {
      ret = new fDateArray(value.length, bNull);
      System.arraycopy(value, 0, ((fDateArray)ret).value, 0, value.length);
    }
    catch (Exception e) {
      // can't clone
      ret = new fDateArray();
    }
	((fArray)ret).setColDesc ( desc );
    return ret;
  }    
}
