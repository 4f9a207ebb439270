/*
 * Constructors feed JRException directly; the single-string form wraps its argument in a
 * one-element array.
 */
package jet.export.mail;

import jet.JRException;

/**
 * Failure while building or sending a report mail; messages come from resource/JRError by error
 * key.
 */
public class MailException extends JRException
{
	public MailException(int errorID)
	{
		super(errorID);
	}

	/**
	 * For example, (id, "a.pdf") becomes args {"a.pdf"} with no cause.
	 */
	public MailException(int errorID, String arg)
	{
		super(errorID, new Object[] { arg }, null);
	}

	public MailException(int errorID, Object[] args, Throwable t)
	{
		super(errorID, args, t);
	}

	public MailException(int errorID, Throwable t)
	{
		super(errorID, null, t);
	}
}
