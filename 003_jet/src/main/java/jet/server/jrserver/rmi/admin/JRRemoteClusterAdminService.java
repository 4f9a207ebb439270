/*
 * Exposes a cluster admin service over RMI and forwards every call to the wrapped local service,
 * passing arguments and results through unchanged. It covers predefined servers, the active realm,
 * mail settings, the compression, JSP, security and notify flags, cluster weights, test reports,
 * and stopping one server or the whole cluster. None of the methods declare RemoteException.
 * ClusterException and IOException thrown by the local service reach the remote caller as
 * declared.
 */
package jet.server.jrserver.rmi.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ClusterAdminService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.admin.RemoteClusterAdminService;

public class JRRemoteClusterAdminService extends UnicastRemoteObject implements RemoteClusterAdminService {

	private static final long serialVersionUID = -3109369696234811434L;
	/**
	 * The local service that receives every call. It is set once in the constructor.
	 */
	private ClusterAdminService clusterAdminService;

	public JRRemoteClusterAdminService(ClusterAdminService clusterAdminService) throws RemoteException {
		// Exported on the configured fixed RMI port, or on any free port when that value is 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.clusterAdminService = clusterAdminService;
	}
	
	/**
	 * This overload takes a process id and a mailbox. The other overload takes a type and an RMI
	 * host instead. Both return the local service's string result.
	 */
	public String addPredefinedServer(String cacheGroup, String host, String name, int pid, String mailBox) throws ClusterException {
		return clusterAdminService.addPredefinedServer(cacheGroup, host, name, pid, mailBox);
	}

	public String addPredefinedServer(String cacheGroup, String host, String type, String rmiHost) throws ClusterException {
		return clusterAdminService.addPredefinedServer(cacheGroup, host, type, rmiHost);
	}

	public boolean canEditPredefinedServers() {
		return clusterAdminService.canEditPredefinedServers();
	}

	public String getActiveRealm() {
		return clusterAdminService.getActiveRealm();
	}

	public int getDefaultMailFormat() {
		return clusterAdminService.getDefaultMailFormat();
	}
	
	public String getMailBox() {
		return clusterAdminService.getMailBox();
	}

	/**
	 * Returns the local Vector. RMI serializes it, so the client receives a copy, not the server's
	 * object.
	 */
	public Vector getMailFormats() {
		return clusterAdminService.getMailFormats();
	}

	public int getMailPort() {
		return clusterAdminService.getMailPort();
	}

	public String getMailServer() {
		return clusterAdminService.getMailServer();
	}

	public String getNotifyServerDownAddress() {
		return clusterAdminService.getNotifyServerDownAddress();
	}

	public Member[] getPredefinedServers() {
		return clusterAdminService.getPredefinedServers();
	}

	public boolean isEnableCompress() {
		return clusterAdminService.isEnableCompress();
	}

	public boolean isEnableJSP() {
		return clusterAdminService.isEnableJSP();
	}

	public boolean isEnableNotifyServerDown() {
		return clusterAdminService.isEnableNotifyServerDown();
	}

	public boolean isEnablePublishTempToVersion() {
		return clusterAdminService.isEnablePublishTempToVersion();
	}

	public boolean isNeedSecurity() {
		return clusterAdminService.isNeedSecurity();
	}

	/**
	 * Returns the weights loaded by the local service. An IOException from that load propagates to
	 * the caller.
	 */
	public Properties loadClusterWeights() throws IOException {
		return clusterAdminService.loadClusterWeights();
	}

	public String removePredefinedServer(String cacheGroup, String host) throws ClusterException {
		return clusterAdminService.removePredefinedServer(cacheGroup, host);
	}

	/**
	 * Forwards the mail server and properties and returns the local long result unchanged.
	 */
	public long runTestReport(String mailServer, Properties prop) throws ClusterException {
		return clusterAdminService.runTestReport(mailServer, prop);
	}

	public void saveClusterWeights(Properties prop) {
		clusterAdminService.saveClusterWeights(prop);
	}

	/**
	 * Setters that take a userName pass it to the local service together with the new value.
	 */
	public void setActiveRealm(String activeRealm, String userName) {
		clusterAdminService.setActiveRealm(activeRealm, userName);
	}

	public void setEnableCompress(boolean isEnableCompress, String userName) {
		clusterAdminService.setEnableCompress(isEnableCompress, userName);
	}

	public void setEnableJSP(boolean isEnableJSP, String userName) {
		clusterAdminService.setEnableJSP(isEnableJSP, userName);
	}

	/**
	 * Unlike most setters, the notify-server-down flag and address take no user name.
	 */
	public void setEnableNotifyServerDown(boolean isEnableNotifyServerDown) {
		clusterAdminService.setEnableNotifyServerDown(isEnableNotifyServerDown);
	}

	public void setEnablePublishTempToVersion(boolean isPublish, String userName) {
		clusterAdminService.setEnablePublishTempToVersion(isPublish, userName);
	}

	public void setMailBox(String mailBox, String userName) {
		clusterAdminService.setMailBox(mailBox, userName);
	}

	public void setMailPort(int mailPort, String userName) {
		clusterAdminService.setMailPort(mailPort, userName);
	}

	public void setMailServer(String mailServer, String userName) {
		clusterAdminService.setMailServer(mailServer, userName);
	}

	public void setNeedSecurity(boolean isNeedSecurity, String userName) {
		clusterAdminService.setNeedSecurity(isNeedSecurity, userName);
	}

	public void setNotifyServerDownAddress(String notifyServerDownAddress) {
		clusterAdminService.setNotifyServerDownAddress(notifyServerDownAddress);
	}

	/**
	 * stopCluster and stopServer return the local service's string result. A ClusterException
	 * propagates to the remote caller.
	 */
	public String stopCluster(String userName) throws ClusterException {
		return clusterAdminService.stopCluster(userName);
	}

	public String stopServer(String host, String userName) throws ClusterException {
		return clusterAdminService.stopServer(host, userName);
	}

	public void setDefaultMailFormat(int defaultFormat, String userName) {
		clusterAdminService.setDefaultMailFormat(defaultFormat, userName);
	}
}
