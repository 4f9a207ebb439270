/*
 * Constructors pass straight to JRException; the string form wraps its one argument in an array,
 * with no cause.
 */
package jet.export.print;

import jet.JRException;

/**
 * A print attribute (printer, paper, tray, margin...) that the print service does not support, or
 * any other failure of a print run; messages come from resource/JRError by error key.
 */
public class NoSuchPrintAttributeException extends JRException
{
	public NoSuchPrintAttributeException(int errorID)
	{
		super(errorID);
	}

	public NoSuchPrintAttributeException(int errorID, String arg)
	{
		super(errorID, new Object[] { arg }, null);
	}

	/**
	 * Wraps any failure as a cause, with no error key of its own.
	 */
	public NoSuchPrintAttributeException(Throwable t)
	{
		super(t);
	}
}
