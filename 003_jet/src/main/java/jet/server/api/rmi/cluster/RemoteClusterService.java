/*
 * Gives remote callers the cluster's view over RMI: its name, the admin, local and current
 * members, all members, the default load balancer, queue and crash checks, and registration of the
 * local member. Member and cluster calls may also throw ClusterException.
 */
package jet.server.api.rmi.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

/**
 * Remote (RMI) view of the server's RemoteClusterService, as its implementations (JRRemoteClusterService_Stub) hold it and its callers use it.
 */
public interface RemoteClusterService extends Remote
{
	/**
	 * A Member returned over RMI must be serializable or remote to reach the caller.
	 */
	public Member getAdminMember() throws java.rmi.RemoteException, ClusterException;

	public Member[] getAllMembers() throws java.rmi.RemoteException, ClusterException;

	public String getClusterName() throws java.rmi.RemoteException;

	public RemoteLoadBalancer getDefaultLoadBalancer() throws java.rmi.RemoteException;

	public Member getLocalMember() throws java.rmi.RemoteException;

	public Member getMember() throws java.rmi.RemoteException;

	public boolean isAdminServerCrashed() throws java.rmi.RemoteException;

	/**
	 * Takes an int index and declares ClusterException besides RemoteException.
	 */
	public boolean isTaskQueueFull(int index) throws java.rmi.RemoteException, ClusterException;

	/**
	 * Registering and removing the local member both declare ClusterException, so callers handle
	 * cluster failures apart from link failures.
	 */
	public void registerLocalMember() throws java.rmi.RemoteException, ClusterException;

	public void removeLocalMember() throws java.rmi.RemoteException, ClusterException;

	/**
	 * RemoteLoadBalancer extends Remote, so a remote object can be passed here and is passed by
	 * reference rather than copied.
	 */
	public void setDefaultLoadBalancer(RemoteLoadBalancer loadBalancer) throws java.rmi.RemoteException;
}
