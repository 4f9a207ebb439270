/*
 * Exception for an unknown resource. When built from a resource name alone, getMessage formats
 * that name through the RSC_ERROR4 message key; otherwise it falls back to the superclass message.
 */
package jet.server.api.exception;

import jet.JSException;
import jet.JSvrResource;

public class UnknownResource extends JSException {
    private static final long serialVersionUID = -4857903109050539328L;
    String resourceName;
    /**
     * @param errcode
     * @param data
     * @param cause
     */
    public UnknownResource(int errcode, Object[] data, Throwable cause)
    {
        super(errcode, data, cause);
    }

    /**
     * @param errcode
     * @param cause
     */
    public UnknownResource(int errcode, Throwable cause)
    {
        super(errcode, cause);
    }

    /**
     * @param errcode
     */
    public UnknownResource(int errcode)
    {
        super(errcode);
    }

    /**
     * @param cause
     */
    public UnknownResource(Throwable cause)
    {
        super(cause);
    }

    /**
     * This is the only constructor that sets resourceName; it relies on JSException's no-argument
     * constructor, so no error code is passed.
     */
    public UnknownResource(String resourceName){
        this.resourceName = resourceName;
    }

    @Override
	public String getMessage()
    {
        if(resourceName != null)
            return JSvrResource.getMessage("RSC_ERROR4", resourceName);
        return super.getMessage();
    }
}
