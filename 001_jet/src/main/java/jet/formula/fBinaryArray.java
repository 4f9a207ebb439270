/*
 * fArray subclass that getInstance creates for type code 20; clone returns a new array with the
 * same null flag and descriptor whose slots point at the same element objects.
 */
package jet.formula;

public class fBinaryArray extends fArray
{
    public fBinaryArray ()
    {
    }   
    
    public fBinaryArray ( int size )
    {
	super ( size );
    }

    public fBinaryArray ( int size, boolean b )
    {
	super ( size, b );
    }
    
  public Object clone()
  {
    Object ret = null;
    try {
      ret = new fBinaryArray(value.length, bNull);
      System.arraycopy(value, 0, ((fBinaryArray)ret).value, 0, value.length);
    }
    catch (Exception e) {
      // can't clone
      ret = new fBinaryArray();
    }
	((fArray)ret).setColDesc ( desc );
    return ret;
  }      
}
