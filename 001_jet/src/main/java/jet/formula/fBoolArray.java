/*
 * fArray subclass that getInstance creates for type code 15, where getArray reads elements as
 * DbBit; clone copies element references into a new array and keeps the null flag and descriptor.
 */
package jet.formula;

public class fBoolArray extends fArray
{
    public fBoolArray ()
    {
    }   
    
    public fBoolArray ( int size )
    {
	super ( size );
    }

    public fBoolArray ( int size, boolean b )
    {
	super ( size, b );
    }

  public Object clone()
  {
    Object ret = null;
    try {
      ret = new fBoolArray(value.length, bNull);
      System.arraycopy(value, 0, ((fBoolArray)ret).value, 0, value.length);
    }
    catch (Exception e) {
      // can't clone
      ret = new fBoolArray();
    }
	((fArray)ret).setColDesc ( desc );
    return ret;
  }    
}
