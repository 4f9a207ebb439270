/*
 * Local, non-remote counterpart of the membership part of MemberManager. It has the same list,
 * admin, register, remove, update and listener methods, without RemoteException or the backup
 * flag.
 */
package jet.server.intf.jrs;

import jet.server.api.cluster.ReportMember;

/**
 * Contract of the server's MemberTable, as its implementations (JRMemberTable) hold it and its callers use it.
 */
public interface MemberTable
{
	public ReportMember[] getAllMembers();

	public ReportMember getAdminMember();

	public void registerMember(ReportMember reportMember);

	public void removeMember(ReportMember reportMember);

	public void modifyConcurrentReports(ReportMember reportMember);

	public void addClusterListener(ClusterListener l);
}
