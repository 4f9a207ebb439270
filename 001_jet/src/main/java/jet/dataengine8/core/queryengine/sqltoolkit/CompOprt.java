package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Comparison operator of a predicate: its kind, its text and the outer-join marks ("*" or "(+)")
 * written before or after it.
 */
public class CompOprt {
  public static final int EQUAL = 0;
  public static final int NOT_EQUAL = 1;
  public static final int GREATER = 2;
  public static final int LESS = 3;
  public static final int GREATER_EQUAL = 4;
  public static final int LESS_EQUAL = 5;

  public int type = EQUAL;
  public String str = null;
  public String loj = null;
  public String roj = null;

  /** The operator as written, with its outer-join marks. */
  public String toString() {
    return " " + (loj == null ? "" : loj) + str + (roj == null ? "" : roj) + " ";
  }

  /** The operator in formula syntax, where equality is "==" and inequality "!=". */
  public String toFmlString() {
    switch (type) {
      case EQUAL:
        return " == ";
      case NOT_EQUAL:
        return " != ";
      default:
        return " " + str + " ";
    }
  }

  /** The bare operator, as kept in a simple where term. */
  public String toSTWString() {
    return type == NOT_EQUAL ? "<>" : str;
  }
}
