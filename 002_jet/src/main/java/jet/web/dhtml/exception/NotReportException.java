/*
 * Checked exception with a fixed message; it carries no key or cause.
 */
package jet.web.dhtml.exception;

/**
 * The key asked for names no report running on the server (it has closed or never was).
 */
public class NotReportException extends Exception
{
	public NotReportException()
	{
		super("The report is not running.");
	}
}
