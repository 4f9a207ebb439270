/*
 * Exception the condition parser raises for text it rejects; it carries only an optional message.
 */
package toolkit.db.sql;

/**
 * Thrown when the condition text does not follow the grammar of the parser.
 */
public class ParseException extends Exception {

  public ParseException() {
    super();
  }

  public ParseException(String message) {
    super(message);
  }
}
