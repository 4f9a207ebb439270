/*
 * Membership of this server in a named cluster: registering and removing the local member, listing
 * all members and the admin member, and holding the default LoadBalancer used to choose among
 * them. The calls that reach other members declare ClusterException.
 */
package jet.server.api.cluster;

/**
 * Contract of the server's ClusterService, as its implementations (JRClusterService) hold it and its callers use it.
 */
public interface ClusterService
{
	public String getClusterName();

	public Member[] getAllMembers() throws ClusterException;

	public Member getLocalMember();

	public Member getAdminMember() throws ClusterException;

	public LoadBalancer getDefaultLoadBalancer();

	public Member getMember();

	public void registerLocalMember() throws ClusterException;

	public void removeLocalMember() throws ClusterException;

	public boolean isAdminServerCrashed();

	public boolean isTaskQueueFull(int max);

	public void setDefaultLoadBalancer(LoadBalancer aLoadBalancer);
}
