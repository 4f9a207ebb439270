/*
 * Checked exception that carries a numeric error kind and a detail string. The message is not
 * fixed when the exception is made; it is looked up from a resource key each time getMessage is
 * called.
 */
package jet.universe.exception;

import jet.JResource;

public
class DocException extends Exception
{
    public final static int DUPLICATED_NAME = 0;
    public final static int INVALID_URL = 1;
    public final static int NO_SUCH_URL = 2;
    protected int iType;
    protected String strMsg;
    
    public DocException(int iType, String strMsg)
    {
        this.iType = iType;
        this.strMsg = strMsg;
    }

    /**
     * Picks a resource key from the kind and fills it with strMsg. A kind other than the three
     * constants gives an empty string, not null.
     */
    public String getMessage()
    {
        String strMessage = "";
        switch (iType)
        {
            case DUPLICATED_NAME:
                strMessage = JResource.getMessage("CAT_MANAGE_REPORT_EXCP_0", strMsg);
                break;
            case INVALID_URL:
                strMessage = JResource.getMessage("CAT_MANAGE_REPORT_EXCP_1", strMsg);
                break;
            case NO_SUCH_URL:
                strMessage = JResource.getMessage("CAT_MANAGE_REPORT_EXCP_2", strMsg);
                break;
            default:
                break;
        }

        return strMessage;
    }

}
