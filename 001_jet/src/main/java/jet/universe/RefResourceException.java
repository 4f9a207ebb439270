/*
 * Checked exception for report loading and saving failures. The cause's message is appended to the
 * text, but the cause itself is not kept.
 */
package jet.universe;

public class RefResourceException extends Exception {
    public RefResourceException(String string) {
        super(string);
    }

    public RefResourceException(Throwable e) {
        super(e.getMessage());
    }

    public RefResourceException(String string, Exception e) {
        super(string + " Caused By: " + e.getMessage());
    }

}
