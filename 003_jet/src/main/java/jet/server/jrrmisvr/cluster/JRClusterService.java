/*
 * Adapts a remote cluster service to the local ClusterService interface by forwarding each call to
 * the RMI stub given at construction. Every RemoteException is logged. Member lookups that declare
 * ClusterException, plus register and remove, rethrow it wrapped. The other methods fall back to
 * null, true or false, or just return. Load balancers are wrapped in both directions: a remote one
 * becomes a JRLoadBalancer on get, and a local one becomes a JRRemoteLoadBalancer on set.
 */
package jet.server.jrrmisvr.cluster;

import java.rmi.RemoteException;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrserver.rmi.cluster.JRRemoteLoadBalancer;

/**
 * RMI服务器集群服务类
 * 用于对组员的监控和管理
 */
public class JRClusterService implements ClusterService {

	/**
	 * Stub that every method delegates to; it is assigned only in the constructor and is not
	 * checked for null.
	 */
	private RemoteClusterService remoteService = null;
	public JRClusterService(RemoteClusterService service) {
		remoteService = service;
	}
	/**
	 * 获取集群名
	 */
	@Override
	public String getClusterName() {
		try {
			return remoteService.getClusterName();
		}
		catch(RemoteException e) {
			ServiceLogger.logError(e);
			// A null name signals a failed remote call, so callers cannot tell it apart from a
			// null returned remotely.
			return null;
		}
	}
	/**
	 * 获取全部的集群成员
	 * 
	 */
	@Override
	public Member[] getAllMembers() throws ClusterException {
		try {
			return remoteService.getAllMembers();
		}
		catch(RemoteException re) {
			ServiceLogger.logError(re);
			// Wrapping keeps RemoteException out of the interface, so callers handle only
			// ClusterException.
			throw new ClusterException(re);
		}
	}
	/**
	 * 获取本地服务器的的成员信息,也就是当前服务器的信息
	 * 
	 */
	@Override
	public Member getLocalMember() {
		try {
			return remoteService.getLocalMember();
		}
		catch(RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
		
	}

	/**
	 * 获取管理服务器成员信息
	 * 
	 */
	@Override
	public Member getAdminMember() throws ClusterException {
		try {
			return remoteService.getAdminMember();
		}
		catch(RemoteException re) {
			ServiceLogger.logError(re);
			throw new ClusterException(re);
		}
	}
	
	/**
	 * 获取缺省的负载均衡器
	 * 
	 */
	@Override
	public LoadBalancer getDefaultLoadBalancer() {
		try {
			// Wraps the returned remote balancer so later selectMember calls go back over RMI.
			return new JRLoadBalancer(remoteService.getDefaultLoadBalancer());
		}
		catch(RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}	
	}
	
	
	/**
	 * 配置缺省的负载均衡器
	 * 
	 * @param aLoadBalancer 负载均衡器
	 */
	@Override
	public void setDefaultLoadBalancer(LoadBalancer aLoadBalancer) {
		try {
			// Wraps the local balancer in the remote-facing type the remote service expects.
			remoteService.setDefaultLoadBalancer(new JRRemoteLoadBalancer(aLoadBalancer));
		}
		catch(RemoteException e) {
			// The failure is only logged, so the caller is not told that the default was left
			// unchanged.
			ServiceLogger.logError(e);
		}	
	}
	
	/**
	 * 获取成员信息
	 * 
	 */
	@Override
	public synchronized Member getMember() {
		// This is the only synchronized method, so concurrent getMember calls on one instance run
		// one at a time.
		try {
			return remoteService.getMember();
		}
		catch(RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	/**
	 * 注册本地成员
	 * 
	 */
	@Override
	public void registerLocalMember() throws ClusterException {
		try {
			 remoteService.registerLocalMember();
		}
		catch(RemoteException re) {
			ServiceLogger.logError(re);
			throw new ClusterException(re);
		}
	}
		
	/**
	 * 删除本地成员
	 * 
	 */
	@Override
	public void removeLocalMember() throws ClusterException {
		try {
			remoteService.removeLocalMember();	
		}
		catch(RemoteException re) {
			ServiceLogger.logError(re);
			throw new ClusterException(re);
		}
	}
	
	/**
	 * 判断管理服务器是否已挂掉，远程调用失败时也返回true
	 */
	@Override
	public boolean isAdminServerCrashed() {
		try  {
			return remoteService.isAdminServerCrashed();
		}
		catch(RemoteException e) {
			ServiceLogger.logError(e);
			// An unreachable remote service is reported as a crashed admin server.
			return true;
		}
	}
	/**
	 * 判断本地服务器任务队列是否满
	 * @return true:满等待资源释放，false:未满或调用失败
	 */
	@Override
	public boolean isTaskQueueFull(int retry) { 
		try {
			return remoteService.isTaskQueueFull(retry);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
			
		}
		// A failed remote call or a ClusterException both end here, so the queue is reported as
		// not full.
		return false;
	}

}
