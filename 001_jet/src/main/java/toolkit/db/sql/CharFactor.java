/*
 * Wraps a character primary with an optional cc suffix, passing locality, mapping name and string
 * value through from the primary only while cc is null.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class CharFactor {
  public CharPrimary cp = null;
  public String cc = null;
  public boolean isLocal (NameFinder nf) {
    boolean localId = false;
    localId = cp.isLocal(nf);
    // A cc suffix forces the factor non-local, overriding the primary's answer.
    if (cc != null) localId = false;
    return localId;
  }

  /**
   * Whenever cc is set, both this and getStringValue return null.
   */
  MappingName getMappingName() {
    if (cc == null) return cp.getMappingName();
    else return null;
  }
  
  String getStringValue() {
    if (cc == null) return cp.getStringValue();
    else return null;
  }

  public String toString() {
    String str = "";
    if (cc == null) str = cp.toString();
    else 
      str = cp.toString() + cc.toString(); 
    return str;
  }
  public String toFmlString() {
    String str = "";
   if (cc == null) str = cp.toFmlString();
   else str = cp.toFmlString();
  return str;
  }
}
