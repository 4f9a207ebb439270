/*
 * Lets RMI clients read and change the host and port of the server's RMI endpoint by forwarding to
 * a wrapped ConfigurationRMI. The port travels as a String and is handed over without parsing.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI;

public class JRRemoteConfigurationRMI extends UnicastRemoteObject implements
		RemoteConfigurationRMI {
	private static final long serialVersionUID = 5508166402040853736L;
	/**
	 * Delegate that receives every call; it is assigned only in the constructor.
	 */
	private ConfigurationRMI config;

	/**
	 * If the configured port parses to 0, this object is exported on an anonymous port.
	 */
	public JRRemoteConfigurationRMI(ConfigurationRMI c) throws RemoteException {
		// export remote object on a fixed port
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		config = c;

	}

	public String getServerRMIHost() {
		return config.getServerRMIHost();
	}

	public String getServerRMIPort() {
		return config.getServerRMIPort();
	}

	public void setServerRMIHost(String host) {
		config.setServerRMIHost(host);
	}

	public void setServerRMIPort(String port) {
		config.setServerRMIPort(port);
	}
}
