/*
 * Wraps a RemoteLoadBalancer so it can be used as a local LoadBalancer, forwarding member
 * selection over RMI.
 */
package jet.server.jrrmisvr.cluster;

import java.rmi.RemoteException;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;
import jet.server.jrrmisvr.ServiceLogger;

public class JRLoadBalancer implements LoadBalancer {
	private RemoteLoadBalancer remoteBalancer = null;
	public JRLoadBalancer(RemoteLoadBalancer balancer) {
		remoteBalancer = balancer;
	}
	/**
	 * 选择成员
	 * 
	 * @param currentMember 当前成员
	 * @param members 可选的成员列表
	 * @return 选择出的成员
	 */
	@Override
	public Member selectMember(Member currentMember, Member[] members) {
		try {
			return remoteBalancer.selectMember(currentMember, members);
		}
		catch(RemoteException e) {
			ServiceLogger.logError(e);
			// On a failed remote call the failure is logged, and null means no member was
			// selected.
			return null;
		}
	}
	

}
