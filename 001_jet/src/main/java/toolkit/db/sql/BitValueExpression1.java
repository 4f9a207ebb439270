/*
 * Forms one link of a chain of concatenated bit factors, each link prefixing its factor with
 * concat and recursing into the next link.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class BitValueExpression1 {
  public String concat = "||";
  public BitFactor fct = null;
  public BitValueExpression1 bitVal1 = null;
  public boolean isLocal (NameFinder nf) {
   boolean localId = false;
    localId = fct.isLocal(nf);
    if (bitVal1 != null) localId |= bitVal1.isLocal(nf);
    return localId;
  }
  public String toString() {
    String str = "";
    // Example: factors A then B give "||A||B", with no spaces around the operator.
    str = concat + fct.toString();
    if (bitVal1 != null) str += bitVal1.toString();
    return str;
  }
}
