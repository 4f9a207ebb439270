/*
 * Checked exception for malformed URL hook strings, carrying only a message.
 */
package jet.util;

/**
 * A URL hook string that does not follow the JURL grammar.
 */
public class JURLException extends Exception {
    public JURLException(String message) {
        super(message);
    }
}
