/*
 * Models a character expression as a first CharFactor followed by an optional chain of
 * concatenation tails; locality ORs over all parts, and the text joins the head with each tail's
 * operator-prefixed text.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class CharValueExpression {
  public CharFactor cf = null;
  public CharValueExpression1 charVal1 = null;
  public boolean isLocal (NameFinder nf) {
    boolean localId = false;
    localId = cf.isLocal(nf);
    if (charVal1 != null) 
      localId |= charVal1.isLocal(nf);
    return localId;
  }

  /**
   * Only a lone factor passes its mapping name or string value through; any tail makes both
   * results null.
   */
  MappingName getMappingName() {
    if (charVal1 == null) return cf.getMappingName();
    else return null;
  }

  String getStringValue() {
    if (charVal1 == null) return cf.getStringValue();
    else return null;
  } 

  /**
   * Example: factors a and b give "a || b", since the tail supplies " || " before its factor.
   */
  public String toString() {
    String str = "";
    if (charVal1 == null) 
      str = cf.toString();
    else str =  cf.toString() + charVal1.toString();
    return str;
  }

public String toFmlString() {
    String str = "";
    if (charVal1 == null) 
      str = cf.toFmlString();
    else str =  cf.toFmlString() + charVal1.toFmlString();
    return str;
  }
}
