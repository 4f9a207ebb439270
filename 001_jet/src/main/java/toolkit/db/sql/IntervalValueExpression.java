/*
 * Holds an interval value; locality comes only from valExp, and an expression printing 5 with a
 * null qualifier gives "INTERVAL 5".
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * An interval value: a value expression and its interval qualifier, such as '3' DAY.
 */
public class IntervalValueExpression {
  public ValueExpression valExp = null;
  public String qualifier = null;

  public boolean isLocal(NameFinder nf) {
    return valExp.isLocal(nf);
  }

  public String toString() {
    return "INTERVAL " + valExp.toString() + (qualifier == null ? "" : " " + qualifier);
  }
}
