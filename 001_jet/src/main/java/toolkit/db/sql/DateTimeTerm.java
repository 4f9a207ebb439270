/*
 * Represents a datetime term as a type code whose obj holds a ValueExpressionPrimary or
 * literal/function text, optionally followed by a time zone part in at and timezone.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class DateTimeTerm {
  public static final int ValPrimary = 0;
  public static final int DateTimeLit = 1;
  public static final int DateTimeFunc = 2;

  public int type = ValPrimary;
  public Object obj = null;
  public IntervalValueExpression interVal = null;
  public String at = null;
  public String timezone = null;

  public DateTimeTerm() {
    type = ValPrimary;
  }

  public boolean isLocal (NameFinder nf) {
    boolean localId = false;
    // Any time zone part makes the term non-local before the type is checked.
    if (at != null) return false;
    // Only a value primary can be local; literals and functions are never local.
    switch ( type) {
              case ValPrimary: 
                 localId = ((ValueExpressionPrimary)obj).isLocal (nf) ;
                 break;
              case DateTimeLit: 
              case DateTimeFunc:
                 localId = false;
                 break;
    }
    return localId;
  }

  public String toString() {
    String str = "";
    // An unknown type code leaves str empty rather than failing.
    switch ( type) {
              case ValPrimary: 
                 str = ((ValueExpressionPrimary)obj).toString() ;
                 break;
              case DateTimeLit: 
              case DateTimeFunc:
                 str = (String) obj;
                 break;
    }
    // The interval text is appended to str after the time zone.
    if (at != null) {
      str += at+timezone; 
     if (interVal != null) str += interVal.toString();
    }
    return str;
  }
}
