/*
 * Declares the RMI calls of a backup server. They take in the local JRRptServer, report whether
 * the admin server crashed or restarted, start an upgrade and upgrade to admin server, rebuild
 * remote services against a host and port, and hold the active members. Parameters such as
 * JRRptServer and Member[] must be serializable or remote to cross RMI.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.cluster.Member;
import jet.server.jrserver.JRRptServer;

/**
 * Remote (RMI) view of the server's BackupService, as its implementations (JRBackupService) hold it and its callers use it.
 */
public interface BackupService extends Remote
{
	public void setRptServer(JRRptServer rptServer) throws RemoteException;

	public void upgradeToAdminServer() throws RemoteException;

	public boolean isAdminServerRestarted() throws RemoteException;

	public void rebuildRemoteServices(String host, int port) throws RemoteException;

	/**
	 * The member array comes with a long createTime, so the list and its creation time are always
	 * set together.
	 */
	public void refreshActiveMembers(Member[] activeMembers, long createTime) throws RemoteException;

	public boolean isAdminServerCrashed() throws RemoteException;

	public void startUpgrading() throws RemoteException;

	public Member[] getActiveMembers() throws RemoteException;
}
