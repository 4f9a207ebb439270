/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package jet.controls.editor;

/**
 * Thrown when an editor action fails to apply; it stops the chain of atomic actions being done.
 */
public class ActionException extends RuntimeException {

	public ActionException(String message) {
		super(message);
	}
}
