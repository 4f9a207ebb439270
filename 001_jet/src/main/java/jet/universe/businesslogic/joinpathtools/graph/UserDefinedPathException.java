/*
 * Business-logic exception carrying a numeric error code and, optionally, parameters, both passed
 * on to BLException.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.BLException;

public class UserDefinedPathException extends BLException
{

    public UserDefinedPathException(int errNo)
    {
        super(errNo);
    }

    public UserDefinedPathException(int errNo, Object[] params)
    {
        super(errNo, params);
    }

}
