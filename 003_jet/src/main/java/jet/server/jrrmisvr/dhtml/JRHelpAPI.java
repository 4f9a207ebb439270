/*
 * Passes help-content requests to a remote help service and returns the content either as chars or
 * as raw bytes. When the remote call fails, the error is logged and null comes back instead.
 */
package jet.server.jrrmisvr.dhtml;

import java.io.IOException;
import java.rmi.RemoteException;

import jet.server.intf.dhtml.RemoteHelpAPI;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.HelpAPI;

public class JRHelpAPI implements HelpAPI
{
    public JRHelpAPI(RemoteHelpAPI helpAPI)
    {
        remoteApi = helpAPI;
    }


    public char[] copyText(String helpRoot)
        throws IOException
    {
        char temp[] = null;
        try
        {
            temp = remoteApi.copyText(helpRoot);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public byte[] copyOctet(String helpRoot)
        throws IOException
    {
        // Null on a remote failure, the same as a null array from the remote side.
        byte temp[] = null;
        try
        {
            temp = remoteApi.copyOctet(helpRoot);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }

    private RemoteHelpAPI remoteApi;
}
