/*
 * fArray subclass that getInstance creates for type code 14, where getArray reads elements as
 * fCurrency; clone copies element references into a new array and keeps the null flag and
 * descriptor.
 */
package jet.formula;

public class fCurArray extends fArray
{
    public fCurArray ()
    {
    }   
    
    public fCurArray ( int size )
    {
	super ( size );
    }

    public fCurArray ( int size, boolean b )
    {
	super ( size, b );
    }

    public Object clone()
    {
      Object ret = null;
      try {
        ret = new fCurArray(value.length, bNull);
        System.arraycopy(value, 0, ((fCurArray)ret).value, 0, value.length);
      }
      catch (Exception e) {
        // can't clone
        ret = new fCurArray();
      }
      ((fArray)ret).setColDesc ( desc );
      return ret;
    }    
}
