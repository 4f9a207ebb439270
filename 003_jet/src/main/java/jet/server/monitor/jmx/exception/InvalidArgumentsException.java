/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package jet.server.monitor.jmx.exception;

/**
 * An MBean was constructed without the host and port of the server it monitors.
 */
public class InvalidArgumentsException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidArgumentsException(String message) {
		super(message);
	}
}
