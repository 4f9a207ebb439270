/*
 * Exposes a CatConnectionInfo over RMI; construction exports the object on the configured port.
 * Each getter returns the delegate's string unchanged, null included, so remote callers see
 * exactly what the local connection info reports.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatConnectionInfo;
import jet.server.api.rmi.RemoteCatConnectionInfo;

public class JRRemoteCatConnectionInfo extends UnicastRemoteObject implements
		RemoteCatConnectionInfo {
	/**
	 * Assigned once in the constructor; every getter reads it.
	 */
	private CatConnectionInfo delegate = null;

	public JRRemoteCatConnectionInfo(CatConnectionInfo info)
			throws RemoteException {
		// Port 0, passed as the fallback argument to CSUtil.parseInt, lets RMI pick any free port
		// for the export.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.delegate = info;
	}

	/**
	 * Nothing is cached here; each getter calls the delegate afresh on every remote call.
	 */
	public java.lang.String getType() throws java.rmi.RemoteException {
		return this.delegate.getType();
	}

	public java.lang.String getName() throws java.rmi.RemoteException {
		return this.delegate.getName();
	}

	public java.lang.String getDesc() throws java.rmi.RemoteException {
		return this.delegate.getDesc();
	}

	public java.lang.String getURL() throws java.rmi.RemoteException {
		return this.delegate.getURL();
	}

	public java.lang.String getJdbcDriver() throws java.rmi.RemoteException {
		return this.delegate.getJdbcDriver();
	}

	public java.lang.String getUser() throws java.rmi.RemoteException {
		return this.delegate.getUser();
	}

	public java.lang.String getPassword() throws java.rmi.RemoteException {
		return this.delegate.getPassword();
	}

	public java.lang.String getClassName() throws java.rmi.RemoteException {
		return this.delegate.getClassName();
	}

	public java.lang.String getURIValue() throws java.rmi.RemoteException {
		return this.delegate.getURIValue();
	}

	public java.lang.String getXSDValue() throws java.rmi.RemoteException {
		return this.delegate.getXSDValue();
	}

	public java.lang.String getRootName() throws java.rmi.RemoteException {
		return this.delegate.getRootName();
	}
}
