/*
 * Exports a WebUIConfig over RMI and passes both welcome-page calls straight to the wrapped
 * object.
 */
package jet.server.jrserver.rmi.ui;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.api.ui.WebUIConfig;

public class JRRemoteWebUIConfig extends UnicastRemoteObject implements RemoteWebUIConfig {
    private WebUIConfig config;

    public JRRemoteWebUIConfig(WebUIConfig config) throws RemoteException {
        // When the parsed port is 0, UnicastRemoteObject exports on an anonymous port chosen by
        // the RMI runtime; otherwise the configured fixed port is used.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.config = config;
    }

    @Override
    public boolean getShowVirtualApplianceWelcomePage() throws RemoteException {
        return config.getShowVirtualApplianceWelcomePage();
    }

    @Override
    public void setShowVirtualApplianceWelcomePage(boolean show) throws RemoteException {
        config.setShowVirtualApplianceWelcomePage(show);
    }
}
