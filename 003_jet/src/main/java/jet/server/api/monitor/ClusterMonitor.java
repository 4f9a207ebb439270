/*
 * Finds the MemberMonitor for one cluster member, either by its Member object or by host and port
 * as strings, and exposes a refresh interval as a long.
 */
package jet.server.api.monitor;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.MemberMonitor;

/**
 * Contract of the server's ClusterMonitor, as its implementations (JRClusterMonitor) hold it and its callers use it.
 */
public interface ClusterMonitor
{
	public MemberMonitor getMemberMonitor(Member member);

	public MemberMonitor getMemberMonitor(String host, String port);

	public long getClusterMonitorRefreshInterval();
}
