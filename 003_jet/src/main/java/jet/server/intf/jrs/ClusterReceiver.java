/*
 * Declares RMI calls that feed cluster membership into a receiver. It takes a JRMemberManager and
 * accepts single ReportMember updates and predefined member arrays. It reports active servers,
 * predefined backup servers and predefined members, and clearMem discards held state.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;
import jet.server.api.cluster.ReportMember;
import jet.server.jrc.JRMemberManager;

/**
 * Remote (RMI) view of the server's ClusterReceiver, as its implementations (JRClusterReceiver) hold it and its callers use it.
 */
public interface ClusterReceiver extends Remote
{
	public void setMemberManager(JRMemberManager man) throws RemoteException;

	public void receive(ReportMember member) throws RemoteException;

	/**
	 * Overload of receive that adds an autoRefresh flag.
	 */
	public void receive(ReportMember member, boolean autoRefresh) throws RemoteException;

	/**
	 * Overload of receivePredefined that also passes the local member along with the predefined
	 * array.
	 */
	public void receivePredefined(ReportMember[] predefined, ReportMember localMember) throws RemoteException;

	public void receivePredefined(ReportMember[] predefined) throws RemoteException;

	/**
	 * Returns a raw Enumeration, so callers cast each element; the element type is not fixed by
	 * this signature.
	 */
	public Enumeration getActiveServers() throws RemoteException;

	public ReportMember[] getPredefinedBackupServers() throws RemoteException;

	public ReportMember[] getPredefinedMembers() throws RemoteException;

	public void clearMem() throws RemoteException;
}
