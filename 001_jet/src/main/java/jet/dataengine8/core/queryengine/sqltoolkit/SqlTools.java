package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Small text helpers for SQL names.
 */
public class SqlTools {

  /** The name without one pair of enclosing double quotes; null stays null. */
  public static String removeQuotes(String name) {
    if (name != null && name.length() >= 2 && name.startsWith("\"") && name.endsWith("\""))
      return name.substring(1, name.length() - 1);
    return name;
  }
}
