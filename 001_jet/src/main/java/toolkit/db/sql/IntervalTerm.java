/*
 * Holds an interval term; locality comes from the primary alone, and printing adds the qualifier
 * after one space when it is set.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * An interval term of a datetime expression: a primary and its interval qualifier.
 */
public class IntervalTerm {
  public ValueExpressionPrimary valPrim = null;
  public String qualifier = null;

  public boolean isLocal(NameFinder nf) {
    return valPrim.isLocal(nf);
  }

  public String toString() {
    return valPrim.toString() + (qualifier == null ? "" : " " + qualifier);
  }
}
