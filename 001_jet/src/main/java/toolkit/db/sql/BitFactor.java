/*
 * Holds one operand of a bit-string concatenation: a string function when strFuncId is set,
 * otherwise a ValueExpressionPrimary kept in obj.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class BitFactor {
  public boolean strFuncId = false;
  public Object obj = null;
  public ValueExpressionPrimary valPrim = null;
  public BitFactor () {
    strFuncId = false;
  }
  public boolean isLocal (NameFinder nf) {
    // A string function is never local; otherwise the cast requires obj to hold a
    // ValueExpressionPrimary.
    if (strFuncId) return false;
    boolean localId = false;
    localId = ((ValueExpressionPrimary)obj).isLocal(nf);
    return localId;
  }

  public String toString () {
   if (strFuncId)
    return "STRINGFUNCTION";
   else 
    return ((ValueExpressionPrimary)obj).toString();
  }
}
