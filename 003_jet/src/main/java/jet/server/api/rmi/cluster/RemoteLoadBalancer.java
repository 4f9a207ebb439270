/*
 * Picks one cluster member over RMI, given a member and an array of candidates.
 */
package jet.server.api.rmi.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.cluster.Member;

/**
 * Remote (RMI) view of the server's RemoteLoadBalancer, as its implementations (JRRemoteLoadBalancer) hold it and its callers use it.
 */
public interface RemoteLoadBalancer extends Remote
{
	/**
	 * What the first member argument means to the choice, and what happens with an empty array, is
	 * decided by the implementation.
	 */
	public Member selectMember(Member member, Member[] members) throws RemoteException;
}
