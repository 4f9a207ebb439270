/*
 * A report-side name marked by a one-character prefix such as '@' or ':'.
 */
package toolkit.db.query.parser;

/** A report-side name written with a one-character prefix (e.g. "@p" or ":p"). */
public interface JRName {
  public char getPrefix();
}
