/*
 * Extends RptServerException, so a catch for that type also catches timeouts; it carries only a
 * message.
 */
package jet.server.api;

/**
 * A report run did not finish within the time the caller allowed; the run goes on in the
 * background.
 */
public class RunReportTimeoutException extends RptServerException {

	private static final long serialVersionUID = 1L;

	public RunReportTimeoutException(String message) {
		super(message);
	}
}
