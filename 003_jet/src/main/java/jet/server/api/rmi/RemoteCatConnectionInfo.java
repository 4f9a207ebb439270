/*
 * Remote read-only view of one catalog connection's settings, each returned as a String by its own
 * remote call: type, name, description, URL, JDBC driver, user, password, class name, URI, XSD and
 * root name. Reading several values therefore costs one round trip each, and any call can fail
 * with RemoteException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteCatConnectionInfo, as its implementations (JRRemoteCatConnectionInfo) hold it and its callers use it.
 */
public interface RemoteCatConnectionInfo extends Remote
{
	public java.lang.String getType() throws java.rmi.RemoteException;

	public java.lang.String getName() throws java.rmi.RemoteException;

	public java.lang.String getDesc() throws java.rmi.RemoteException;

	public java.lang.String getURL() throws java.rmi.RemoteException;

	public java.lang.String getJdbcDriver() throws java.rmi.RemoteException;

	public java.lang.String getUser() throws java.rmi.RemoteException;

	public java.lang.String getPassword() throws java.rmi.RemoteException;

	public java.lang.String getClassName() throws java.rmi.RemoteException;

	public java.lang.String getURIValue() throws java.rmi.RemoteException;

	public java.lang.String getXSDValue() throws java.rmi.RemoteException;

	public java.lang.String getRootName() throws java.rmi.RemoteException;
}
