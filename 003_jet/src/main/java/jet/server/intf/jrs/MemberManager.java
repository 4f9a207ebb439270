/*
 * Declares the RMI calls for cluster membership. They list all members and the admin member, and
 * register, remove and update members. They also track when the admin server was created and
 * whether it is prepared. A member is picked for a user name through a LoadBalancer that can be
 * swapped, and listeners are ClusterListener objects whose two methods cover a member joining and
 * leaving.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;

/**
 * Remote (RMI) view of the server's MemberManager, as its implementations (JRMemberManager) hold it and its callers use it.
 */
public interface MemberManager extends Remote
{
	public ReportMember[] getAllMembers() throws RemoteException;

	public ReportMember getAdminMember() throws RemoteException;

	/**
	 * Returns a ReportMember rather than a boolean, so callers get back a member object, not only
	 * a yes or no.
	 */
	public ReportMember canAcceptMember(ReportMember report) throws RemoteException;

	public void modifyConcurrentReports(ReportMember report) throws RemoteException;

	/**
	 * The forBackupAdmin flag marks registration for a backup admin; the one-argument overload
	 * below omits it.
	 */
	public void registerMember(ReportMember report, boolean forBackupAdmin) throws RemoteException;

	public void registerMember(ReportMember report) throws RemoteException;

	public void removeMember(ReportMember report) throws RemoteException;

	public long getCreateAdminServerTime() throws RemoteException;

	public void setAdminServerPrepared() throws RemoteException;

	public boolean isAdminServerPrepared() throws RemoteException;

	/**
	 * Returns the chosen member as a String, while getMember returns a Member for the same kind of
	 * user name.
	 */
	public String selectMember(String userName) throws RemoteException;

	public void setLoadBalancer(LoadBalancer balancer) throws RemoteException;

	public Member getMember(String userName) throws RemoteException;

	public void addClusterListener(ClusterListener listener) throws RemoteException;
}
