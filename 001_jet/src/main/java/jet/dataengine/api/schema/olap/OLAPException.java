/*
 * Exception type for OLAP schema errors that passes an error code and optional supplemental values
 * on to DSException and can link to a further OLAPException.
 */
package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

public class OLAPException extends DSException {

    /**
     * Single link of a chain: setNextException replaces this link rather than appending, so a
     * longer chain is built by setting the next exception on the last one.
     */
    private OLAPException nextException;

    /**
     * @param errorCodeOrLoaderException
     */
    public OLAPException(int errorCodeOrLoaderException) {
        super(errorCodeOrLoaderException);
    }

    public OLAPException(int errorText, Object[] supplemental) {
        super(errorText, supplemental);
    }

    /**
     * @throws OLAPException
     */
    public String getOLAPState() throws OLAPException {
        return new String(" return definition of error text"); // this
                                                                // value is
                                                                // dummy
    }

    /**
     * @throws OLAPException
     */
    public int getErrorCode() throws OLAPException {
        return 0; // this value is dummy
    }

    /**
     * @throws OLAPException
     */
    public OLAPException getNextException() throws OLAPException {
        return this.nextException;
    }

    /**
     * @param exception
     * @throws OLAPException
     */
    public void setNextException(OLAPException exception) throws OLAPException {
        this.nextException = exception;
    }
}
