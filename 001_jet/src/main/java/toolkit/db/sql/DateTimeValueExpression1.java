package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class DateTimeValueExpression1 {
  public String sign = null;
  public IntervalTerm interTerm = null;
  public DateTimeValueExpression1 dtVal1 = null;
  public boolean isLocal( NameFinder nf) {
    // Both parts must be non-null; the non-short-circuit | evaluates both.
    return interTerm.isLocal(nf) | dtVal1.isLocal(nf);
  }
  public String toString () {
    // Concatenates without spaces, and a null sign appears as the text null.
    return sign+interTerm.toString()+dtVal1.toString();
  }
public String toFmlString () {
    return sign+interTerm.toString()+dtVal1.toString();
  }
}
