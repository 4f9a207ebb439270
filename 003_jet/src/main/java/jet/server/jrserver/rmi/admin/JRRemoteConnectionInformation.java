/*
 * Exposes one ConnectionInformation to RMI clients through an exported wrapper. Each getter
 * forwards to the wrapped instance at call time, so clients see the connection's current values
 * rather than a snapshot. The pool manager builds these wrappers and unwraps them again through
 * getService.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.rmi.admin.RemoteConnectionInformation;

/**
 * Description d'une connexion
 * 
 */
public class JRRemoteConnectionInformation extends UnicastRemoteObject implements RemoteConnectionInformation {
	private static final long serialVersionUID = -6392760638988294670L;
	
	private ConnectionInformation delegate;


	public JRRemoteConnectionInformation(ConnectionInformation delegate) throws RemoteException {
		// Exporting happens in this super call, on the port taken from the server's fixed RMI port
		// setting; with port 0, UnicastRemoteObject lets RMI choose a free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}
	
	public int getAttempt() {
		return delegate.getAttempt();
	}
	
	public int getExpire() {
		return delegate.getExpire();
	}
	
	public int getIdleExpire() {
		return delegate.getIdleExpire();
	}
	
	public int getIdleTime() {
		return delegate.getIdleTime();
	}
	
	public int getInterval() {
		return delegate.getInterval();
	}
	
	public int getLockNumber() {
		return delegate.getLockNumber();
	}
	
	public int getMaxCount() {
		return delegate.getMaxCount();
	}
	
	public int getShare() {
		return delegate.getShare();
	}
	
	public int getStartTime() {
		return delegate.getStartTime();
	}
	
	public String getUrl() {
		return delegate.getUrl();
	}
	
	public String getUser() {
		return delegate.getUser();
	}
	
	public ConnectionInformation getService() {
		return delegate;
	}
	
	public void setService(ConnectionInformation service) {
		this.delegate = service;
	}
}
