/*
 * Callback pair for a ReportMember joining or leaving; MemberTable and MemberManager accept it
 * through addClusterListener.
 */
package jet.server.intf.jrs;

import jet.server.api.cluster.ReportMember;

/**
 * Contract of the server's ClusterListener, as its implementations (JRTaskManager) hold it and its callers use it.
 */
public interface ClusterListener
{
	public void registeredMember(ReportMember member);

	public void removeMember(ReportMember member);
}
