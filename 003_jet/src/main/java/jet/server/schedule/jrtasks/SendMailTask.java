package jet.server.schedule.jrtasks;

/**
 * Base of the tasks that run a report and send its results by mail; the subclass sends the mails.
 */
public abstract class SendMailTask extends RunRptTask {
	/** Runs the report and sends the mails. */
	public abstract void sendMails() throws Throwable;
}
