/*
 * Checked exception built from a message or a cause; SessionScene wraps non-Exception Throwables
 * with the cause form.
 */
package jet.web.dhtml.scene;

/**
 * Thrown when an event names a scene the container does not hold (destroyed, or timed out with
 * its session), or when a scene fails while handling an event.
 */
public class SceneException extends Exception {
	public SceneException(String message) {
		super(message);
	}

	public SceneException(Throwable cause) {
		super(cause);
	}
}
