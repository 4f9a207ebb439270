/*
 * Exports the server's cluster service as an RMI object. Members and scalar results pass straight
 * through. Load balancers are converted at the boundary: a local balancer goes out wrapped as a
 * JRRemoteLoadBalancer, and a remote balancer comes in wrapped as a JRLoadBalancer, so the service
 * only ever sees the local interface.
 */
package jet.server.jrserver.rmi.cluster;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;
import jet.server.jrrmisvr.cluster.JRLoadBalancer;

/**
 * Serves the server's cluster service over RMI; load balancers cross as remote objects.
 */
public class JRRemoteClusterService extends UnicastRemoteObject implements RemoteClusterService {

	private final ClusterService service;

	public JRRemoteClusterService(ClusterService service) throws RemoteException {
		// Uses the fixed RMI port setting; 0 lets RMI choose an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.service = service;
	}

	public Member getAdminMember() throws RemoteException, ClusterException {
		return service.getAdminMember();
	}

	public Member[] getAllMembers() throws RemoteException, ClusterException {
		return service.getAllMembers();
	}

	public String getClusterName() throws RemoteException {
		return service.getClusterName();
	}

	public RemoteLoadBalancer getDefaultLoadBalancer() throws RemoteException {
		LoadBalancer balancer = service.getDefaultLoadBalancer();
		// Builds a new wrapper on every call, so two calls return two distinct remote objects
		// around the same balancer. A null balancer stays null.
		return balancer == null ? null : new JRRemoteLoadBalancer(balancer);
	}

	public Member getLocalMember() throws RemoteException {
		return service.getLocalMember();
	}

	public Member getMember() throws RemoteException {
		return service.getMember();
	}

	public boolean isAdminServerCrashed() throws RemoteException {
		return service.isAdminServerCrashed();
	}

	public boolean isTaskQueueFull(int index) throws RemoteException, ClusterException {
		// The index is passed on unchanged; the service decides what a valid index is.
		return service.isTaskQueueFull(index);
	}

	public void registerLocalMember() throws RemoteException, ClusterException {
		service.registerLocalMember();
	}

	public void removeLocalMember() throws RemoteException, ClusterException {
		service.removeLocalMember();
	}

	public void setDefaultLoadBalancer(RemoteLoadBalancer loadBalancer) throws RemoteException {
		// Wraps the caller's remote balancer so the service keeps a local LoadBalancer; null
		// passes through as null and is not wrapped.
		service.setDefaultLoadBalancer(loadBalancer == null ? null : new JRLoadBalancer(loadBalancer));
	}
}
