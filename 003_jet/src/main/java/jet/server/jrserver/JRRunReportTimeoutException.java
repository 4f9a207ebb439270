/*
 * Carries the name of the result that an overrunning report run will produce, plus the running
 * thread and task; its message names the task's report.
 */
package jet.server.jrserver;

import jet.server.api.RunReportTimeoutException;
import jet.server.schedule.jrtasks.ViewRptTask;

/**
 * Thrown when an on-demand run outlives its timeout. It names the result the background run
 * will write, so that the caller can fetch it later.
 */
public class JRRunReportTimeoutException extends RunReportTimeoutException {

	private static final long serialVersionUID = 1L;

	private final String resultName;

	/**
	 * The thread and task are transient, so a serialized copy keeps only resultName and the
	 * message.
	 */
	private final transient Thread thread;

	private final transient ViewRptTask task;

	public JRRunReportTimeoutException(String resultName, Thread thread, ViewRptTask task) {
		// With a null task the report part is empty, giving "Report  is still running: timeout
		// reached" with two spaces.
		super("Report " + (task == null ? "" : task.getReport()) + " is still running: timeout reached");
		this.resultName = resultName;
		this.thread = thread;
		this.task = task;
	}

	public String getResultName() {
		return resultName;
	}
}
