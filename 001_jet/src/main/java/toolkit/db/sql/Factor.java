/*
 * Wraps a numeric primary with an optional sign, passing locality, mapping name and value through
 * from the primary.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class Factor {
  public String sign = null;
  public NumericPrimary numPrim = null;
  /**
   * Locality ignores the sign entirely.
   */
  public boolean isLocal (NameFinder nf) {
    return numPrim.isLocal(nf);
  }
  
  MappingName getMappingName() {
    // Only an unsigned factor passes the primary's mapping name through.
    if (sign == null) return numPrim.getMappingName();
    else return null;
  }
  
  String getStringValue() {
    String str = numPrim.getStringValue();
    // The sign is prefixed only to a non-null value, e.g. sign "-" and "5" give "-5".
    if (str != null) return (sign != null ? sign+str:str);
    else return null;
  }
  
  public String toString () {
    String str = "";
    if (sign != null) str = sign;
    str += numPrim.toString();
    return str;
  }
  public String toFmlString () {
    String str = "";
    if (sign != null) str = sign;
    str += numPrim.toFmlString();
    return str;
  }
}
