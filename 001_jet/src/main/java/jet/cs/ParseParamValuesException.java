/*
 * Built either from an error id with its arguments and cause, which go to JCException, or from a
 * plain message.
 */
package jet.cs;

import jet.JCException;

/**
 * A parameter value string that does not parse; messages come from resource/JCError.
 */
public class ParseParamValuesException extends JCException
{
    public ParseParamValuesException(int errorID, Object[] args, Throwable t)
    {
        super(errorID, args, t);
    }

    public ParseParamValuesException(String message)
    {
        super(message);
    }
}
