/*
 * Holds a possibly qualified column name on top of MappingName, with modId marking a MODULE
 * reference, and renders it as SQL text or a formula reference.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class ColumnReference extends MappingName {
  public boolean modId = false;
  public String cat = null;
  public String sch = null;
  public String tab = null;
  public String col = null;
  public ColumnReference () {
    modId = false;
    resolved = false;
  }

   /**
    * MODULE references are never local; otherwise the result is the inherited localId field after
    * the inherited check runs.
    */
   public boolean isLocal (NameFinder nf) { 
     if (modId) {
       localId = false;
     } else {
       super.isLocal(nf);
     }
    return localId;
  }

  public String toString() {
    String str = null;
    if (modId) {
      str = " MODULE."+tab+"."+col;
      return str;
    }
    str = this.col;
    // Inherited type 1 or 2 substitutes paramVal; otherwise qualifiers are prefixed, e.g. sch "s",
    // tab "t", col "c" give "s.t.c".
    if (type != 2 && type != 1) {
      if (tab != null) str = tab+"."+str;
      if (sch != null) str = sch+"."+str;
      if (cat != null) str = cat+"."+str;
    }else str = paramVal;
    return str;
  }
 public String toFmlString() {
  String str = null;
  if (modId) {
    str = " MODULE."+tab+"."+col;
    return str;
  }
  String unquoted = SqlTools.removeQuotes(name);
  // A non-null name renders as @"name" with quotes stripped; otherwise the bare column is used.
  if (name != null) str = "@\""+unquoted+"\"";
	 else str = col;
  return str;
}
}
