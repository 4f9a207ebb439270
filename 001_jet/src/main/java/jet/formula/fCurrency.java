/*
 * Decimal formula value holding a BigDecimal; it is the element type fArray.getArray expects for
 * type code 14.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;

public class fCurrency extends DbDecimal
{
    /**
     * No descriptor and no number, so the value starts marked null.
     */
    public fCurrency ( )
    {
	super ( null );
	this.bNull = true;
    }
    
    public fCurrency ( BigDecimal n )
    {
        super ( null );
        value = n;
	bNull = false;
    }

    public fCurrency(DbColDesc desc)
    {
      super ( desc );
    }

  //Clone this object
  public Object clone()
  {
    // The copy shares the same BigDecimal, which is immutable, along with the descriptor and null
    // flag.
    Object ret = null;
    fCurrency tempCurency = null;
    tempCurency = new fCurrency(this.desc);
    tempCurency.bNull = this.bNull;
    tempCurency.value = this.value;
    ret = tempCurency;
    return ret;
  }
}
