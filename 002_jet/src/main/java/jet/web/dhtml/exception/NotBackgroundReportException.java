/*
 * Checked exception with a fixed message and no cause, report key or other data.
 */
package jet.web.dhtml.exception;

/**
 * The report asked for runs in the foreground, so it cannot be taken out of the background.
 */
public class NotBackgroundReportException extends Exception
{
	public NotBackgroundReportException()
	{
		super("The report does not run in the background.");
	}
}
