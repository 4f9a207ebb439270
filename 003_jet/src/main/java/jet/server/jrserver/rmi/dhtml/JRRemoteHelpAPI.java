/*
 * Exposes a HelpAPI over RMI: the object is exported when constructed, and each remote copyText or
 * copyOctet call is forwarded unchanged to the wrapped instance, returning its characters or
 * bytes.
 */
package jet.server.jrserver.rmi.dhtml;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteHelpAPI;
import jet.web.dhtml.HelpAPI;

public class JRRemoteHelpAPI extends UnicastRemoteObject implements RemoteHelpAPI {

    private HelpAPI helpAPI = null;

    public JRRemoteHelpAPI(HelpAPI helpAPI) throws RemoteException {
        // The superclass constructor exports this object on the port parsed from the server's
        // fixed RMI port setting; a value of 0 lets the RMI runtime pick any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.helpAPI = helpAPI;
    }

    public char[] copyText(String key) throws IOException, RemoteException {
        return helpAPI.copyText(key);
    }

    public byte[] copyOctet(String key) throws IOException, RemoteException {
        return helpAPI.copyOctet(key);
    }
}
