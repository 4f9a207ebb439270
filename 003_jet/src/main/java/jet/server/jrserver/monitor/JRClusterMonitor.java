/*
 * Gives the cluster monitor access to per-member monitors and to the member currently being
 * watched. The monitor of a member is fetched as a remote object by host and port. The watched
 * host and port fall back to the local member of the cluster service when they are blank.
 */
package jet.server.jrserver.monitor;

import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRClusterMonitor implements ClusterMonitor {
	private JRClusterService service = null;

	private String port = null;

	private String host = null;

	public JRClusterMonitor(JRClusterService service) {
		this.service = service;
	}

	public MemberMonitor getMemberMonitor(Member member) {
		return getMemberMonitor(member.getHost(), member.getPort());
	}

	public MemberMonitor getMemberMonitor(String host, String port) {
		MemberMonitor monitor = null;

		try {
			// A non-numeric port or a failed lookup is logged and yields null, so callers must
			// handle a null monitor.
			monitor = (MemberMonitor) RemoteObjectFactory.getRemoteObject(host,
					Integer.parseInt(port), "MemberMonitor");
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return monitor;
	}

	/**
	 * Values are stored unchecked. Blank ones are replaced lazily by the getters.
	 */
	public void setMonitorMember(String host, String port) {
		this.port = port;
		this.host = host;
	}

	public String getMonitorMemberPort() {
		// A null or blank port is replaced by the local member's port and cached in the field, so
		// later calls return that value until setMonitorMember is called again.
		if (port == null || port.trim().length() < 1)
			port = service.getLocalMember().getPort();
		return port;
	}

	public String getMonitorMemberHost() {
		if (host == null || host.trim().length() < 1)
			host = service.getLocalMember().getHost();
		return host;
	}

	public long getClusterMonitorRefreshInterval() {
		return ServerEnv.getClusterMonitorRefreshInterval();
	}


}
