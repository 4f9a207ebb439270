/*
 * Exposes a connection info provider over RMI with a single call, reloadFile. It forwards to the
 * wrapped local service and returns its boolean result unchanged.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.api.rmi.admin.RemoteConnectionInfoProviderService;

public class JRRemoteConnectionInfoProviderService extends UnicastRemoteObject implements RemoteConnectionInfoProviderService {

	private static final long serialVersionUID = -1809621183023010380L;
	private ConnectionInfoProviderService connectionInfoProviderService;

	public JRRemoteConnectionInfoProviderService(ConnectionInfoProviderService connectionInfoProviderService) throws RemoteException {
		// Exported on the configured fixed RMI port, or on any free port when that value comes out
		// as 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.connectionInfoProviderService = connectionInfoProviderService;
	}

	public boolean reloadFile() {
		return connectionInfoProviderService.reloadFile();
	}
}
