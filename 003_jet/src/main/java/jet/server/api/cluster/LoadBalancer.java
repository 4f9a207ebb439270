/*
 * Picks one Member from the array, given the local member as well.
 */
package jet.server.api.cluster;

/**
 * Contract of the server's LoadBalancer, as its implementations (JRRoundLoadBalancer, JRLoadBalancer, JRRandomLoadBalancer…) hold it and its callers use it.
 */
public interface LoadBalancer
{
	public Member selectMember(Member localHost, Member[] members);
}
