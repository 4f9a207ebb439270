package jet.convertrpt;

import jet.log.JRLogger;

/**
 * <p>
 * Title: ConvertException
 * </p>
 * <p>
 * Description:
 * The Exception class for running convert.exe.
 * The Exception cause stores the Throwable which caused 
 *  this ConvertException.
 * </p>
 */
public class ConvertException extends Exception {
    private static JRLogger logger = JRLogger.getLogger(ConvertException.class
            .getName());

    /**
     * This field holds the cause and getCause returns it, because super(s) is called without a
     * cause, so the cause built into Throwable stays unset.
     */
    private Throwable cause;

    /**
     * Creates a new ConvertException object.
     * 
     * @param s 
     *              a Exception message
     */
    public ConvertException(String s) {
        super(s);
    }

    /**
     * Creates a new ConvertException object. Message of this Exception is the 
     *  same as <code>s</code>, the cause of this Exception is stored as
     *  the value of <code>e</code>.
     * 
     * @param s 
     *              a Exception message
     * @param e 
     *              the Exception's cause
     */
    public ConvertException(String s, Throwable e) {
        super(s);
        setCause(e);
    }

    /**
     * Sets the cause of this exception.
     * 
     * @param e 
     *              the Exception's cause
     */
    void setCause(Throwable e) {
        cause = e;
    }

    /**
     * Returns the cause of this Exception, or null if there is none.
     * 
     * @return the cause of this Exception
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * Logs the content of this Exception. If the <code>cause</code> is stored, 
     *  it is logged together with the message.
     */
    public void debug() {
        String msg = getMessage();

        // With no cause, only the message is logged, behind a fixed prefix. Otherwise the cause is
        // passed along, so its stack trace is logged with the message.
        if (cause == null && logger.isErrorEnabled())
            logger.error("convertcry.ConvertRpt\n" + msg);
        else
            logger.error(msg, cause);
    }
}
