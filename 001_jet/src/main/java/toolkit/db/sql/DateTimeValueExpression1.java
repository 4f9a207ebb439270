package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class DateTimeValueExpression1 {
  public String sign = null;
  public IntervalTerm interTerm = null;
  public DateTimeValueExpression1 dtVal1 = null;
  public boolean isLocal( NameFinder nf) {
    // The tail is null at the end of a chain; the non-short-circuit | still evaluates both.
    return interTerm.isLocal(nf) | (dtVal1 != null && dtVal1.isLocal(nf));
  }
  public String toString () {
    // Concatenates without spaces, and a null sign appears as the text null.
    return sign+interTerm.toString()+(dtVal1 == null ? "" : dtVal1.toString());
  }
public String toFmlString () {
    return sign+interTerm.toString()+(dtVal1 == null ? "" : dtVal1.toString());
  }
}
