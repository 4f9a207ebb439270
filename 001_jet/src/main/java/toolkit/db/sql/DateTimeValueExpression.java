/*
 * Models a datetime expression as an optional leading interval, a datetime term and an optional
 * chain of signed interval tails.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class DateTimeValueExpression {
  public IntervalValueExpression interVal = null;
  public DateTimeTerm dtTerm = null;
  public DateTimeValueExpression1 dtVal1 = null;

  public boolean isLocal(NameFinder nf) {
    boolean localId = false;
    // A missing term or tail counts as non-local, and a leading interval forces the whole
    // expression non-local.
    localId = (dtTerm == null ?false:dtTerm.isLocal( nf));
    localId |= (dtVal1 == null ?false:dtVal1.isLocal( nf));
    if (interVal != null) localId = false;
    return localId;
  }

  public String toString() {
    String str = "";
    // Example: interval I, term T and a tail with sign "-" and term J render as "I+T-J".
    if ( interVal != null ) str = interVal.toString()+"+";
    str +=(dtTerm == null ?"": dtTerm.toString());
    str +=(dtVal1 == null ?"": dtVal1.toString());
    return str;
    
  }
public String toFmlString() {
    String str = "";
    if ( interVal != null ) str = interVal.toString()+"+";
    str +=(dtTerm == null ?"": dtTerm.toString());
    str +=(dtVal1 == null ?"": dtVal1.toString());
    return str;
    
  }

}
