/*
 * Models a bit-string expression as a first BitFactor plus an optional chain of concatenated
 * tails, with locality and text built from every part.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class BitValueExpression {
  public BitFactor fct = null;
  public BitValueExpression1 bitVal1 = null;
  public boolean isLocal (NameFinder nf) {
    boolean localId = false;
    localId = fct.isLocal (nf);
    // The |= keeps a local head local even when the tail is not.
    if (bitVal1 != null) localId |= bitVal1.isLocal (nf); 
    return localId;
  }
  public String toString() {
    String str = "";
    str = fct.toString();
    if (bitVal1 != null) str += bitVal1.toString();
    return str;
  }

}
