/*
 * Groups remote cluster administration: the predefined server list, cluster-wide switches, mail
 * settings, cluster weights, a test report run, and stopping one server or the whole cluster. Most
 * settings come as getter and setter pairs, so a client reads a value, changes it and writes it
 * back. Most setters take a userName beside the new value. The notify-server-down pair and
 * saveClusterWeights do not.
 */
package jet.server.api.rmi.admin;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

/**
 * Remote (RMI) view of the server's RemoteClusterAdminService, as its implementations (JRRemoteClusterAdminService) hold it and its callers use it.
 */
public interface RemoteClusterAdminService extends Remote
{
	/**
	 * Two overloads add a predefined server: this one names it by host, name, pid and mailBox, the
	 * other by host, type and rmiHost. Both return a String and may throw ClusterException, while
	 * canEditPredefinedServers gives a boolean answer beforehand.
	 */
	public String addPredefinedServer(String cacheGroup, String host, String name, int pid, String mailBox) throws ClusterException, RemoteException;

	public String addPredefinedServer(String cacheGroup, String host, String type, String rmiHost) throws ClusterException, RemoteException;

	public boolean canEditPredefinedServers() throws RemoteException;

	public String getActiveRealm() throws RemoteException;

	public int getDefaultMailFormat() throws RemoteException;

	public String getMailBox() throws RemoteException;

	public Vector getMailFormats() throws RemoteException;

	public int getMailPort() throws RemoteException;

	public String getMailServer() throws RemoteException;

	public String getNotifyServerDownAddress() throws RemoteException;

	public Member[] getPredefinedServers() throws RemoteException;

	public boolean isEnableCompress() throws RemoteException;

	public boolean isEnableJSP() throws RemoteException;

	public boolean isEnableNotifyServerDown() throws RemoteException;

	public boolean isEnablePublishTempToVersion() throws RemoteException;

	public boolean isNeedSecurity() throws RemoteException;

	/**
	 * Declares IOException instead of RemoteException. RMI accepts this because RemoteException is
	 * a subclass of IOException, but callers must catch the broader type.
	 */
	public Properties loadClusterWeights() throws IOException;

	public String removePredefinedServer(String cacheGroup, String host) throws ClusterException, RemoteException;

	/**
	 * Returns a long rather than a status String, and may fail with ClusterException as well as
	 * transport errors.
	 */
	public long runTestReport(String mailServer, Properties prop) throws ClusterException, RemoteException;

	/**
	 * Takes the same Properties shape that loadClusterWeights returns, so weights can be read,
	 * edited and written back as one object.
	 */
	public void saveClusterWeights(Properties prop) throws RemoteException;

	public void setActiveRealm(String activeRealm, String userName) throws RemoteException;

	public void setEnableCompress(boolean isEnableCompress, String userName) throws RemoteException;

	public void setEnableJSP(boolean isEnableJSP, String userName) throws RemoteException;

	public void setEnableNotifyServerDown(boolean isEnableNotifyServerDown) throws RemoteException;

	public void setEnablePublishTempToVersion(boolean isPublish, String userName) throws RemoteException;

	public void setMailBox(String mailBox, String userName) throws RemoteException;

	public void setMailPort(int mailPort, String userName) throws RemoteException;

	public void setMailServer(String mailServer, String userName) throws RemoteException;

	public void setNeedSecurity(boolean isNeedSecurity, String userName) throws RemoteException;

	public void setNotifyServerDownAddress(String notifyServerDownAddress) throws RemoteException;

	/**
	 * stopCluster and stopServer both carry the acting userName and may throw ClusterException.
	 * stopServer narrows the target to the given host.
	 */
	public String stopCluster(String userName) throws ClusterException, RemoteException;

	public String stopServer(String host, String userName) throws ClusterException, RemoteException;

	public void setDefaultMailFormat(int defaultFormat, String userName) throws RemoteException;
}
