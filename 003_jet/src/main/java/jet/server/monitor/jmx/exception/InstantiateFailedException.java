/*
 * Extends NotCompliantMBeanException, so code that catches that JMX type also catches this failure
 * to reach the monitored objects.
 */
package jet.server.monitor.jmx.exception;

/**
 * An MBean cannot be made because the monitored objects it exposes are not available.
 */
public class InstantiateFailedException extends javax.management.NotCompliantMBeanException {

	private static final long serialVersionUID = 1L;

	public InstantiateFailedException(String message) {
		super(message);
	}
}
