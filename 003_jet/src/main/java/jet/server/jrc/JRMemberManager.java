/*
 * Runs on the administration server to admit, register and remove cluster members and to keep
 * every member's copy of the shared lists in step. canAcceptMember decides whether a reporting
 * server may join, matching it against the predefined server list and, when the policy allows,
 * adding it to that list. registerMember then records the member in the member table, pushes the
 * predefined list to it over RMI and broadcasts the full member list to every non-admin member's
 * BackupService. Remote objects are looked up by each member's host and port under the names
 * "ClusterReceiver" and "BackupService". A cluster listener must be added before members register
 * or are removed, since both paths call it.
 */
package jet.server.jrc;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.BackupService;
import jet.server.intf.jrs.ClusterListener;
import jet.server.intf.jrs.ClusterReceiver;
import jet.server.intf.jrs.MemberManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * Manage all cluster member and provide cluster services.
 */
public class JRMemberManager extends UnicastRemoteObject implements MemberManager {

	/**
	 * Holds the live members; every lookup and broadcast in this class reads its current snapshot
	 * from here.
	 */
	private JRMemberTable memberTable = null;
	private JRClusterReceiver clusterReceiver = null;
	/**
	 * Fixed at construction and sent with every member-list broadcast in registerMember.
	 */
	private long adminServerCreateTime;
	private boolean adminServerPrepared = false;
	/**
	 * Control system which shares traffic between several servers.
	 */
	protected LoadBalancer loadBalancer = null;
	// highest backup priority handed out so far
	private Integer backupPriorityCounter = new Integer(-1);
	/**
	 * A single listener; addClusterListener replaces it rather than adding to a list.
	 */
	private ClusterListener clusterListener;

	/**
	 * Creates a member manager.
	 * @param clusterReceiver the administration server's cluster receiver, which supplies the predefined members.
	 */
	public JRMemberManager(JRClusterReceiver clusterReceiver) throws RemoteException {
		// Exports on the configured fixed RMI port; the 0 fallback makes RMI choose any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.clusterReceiver = clusterReceiver;
		memberTable = new JRMemberTable(clusterReceiver);
		adminServerCreateTime = System.currentTimeMillis();
		ReportMember[] prdfinedMembers = clusterReceiver.getPredefinedMembers();
		// The counter starts at the highest predefined priority but never below 0. With priorities
		// -1, 2 and 5 it becomes 5, so the next backup admin gets 6; with none, or all -1, it
		// becomes 0 and the first gets 1.
		int c = 0;
		for (int i = 0; i < prdfinedMembers.length; i++) {
			if (c < prdfinedMembers[i].getBackupPriority())
				c = prdfinedMembers[i].getBackupPriority();
		}
		backupPriorityCounter = new Integer(c);
	}

	public ReportMember[] getAllMembers() {
		return memberTable.getAllMembers();
	}

	/**
	 * Returns administration server.
	 */
	public ReportMember getAdminMember() throws RemoteException {
		// Returns the first member flagged as admin, or null when the table holds none.
		ReportMember[] allMembers = memberTable.getAllMembers();
		for (int i = 0; i < allMembers.length; i++) {
			if (allMembers[i].isAdmin()) {
				return allMembers[i];
			}
		}
		return null;
	}

	public ReportMember canAcceptMember(ReportMember report) throws RemoteException {
		// The member is modified in place and returned; a null return means it is rejected.
		JRReportMember dreport = (JRReportMember) report;
		// check predefined server
		ReportMember[] predefines = clusterReceiver.getPredefinedMembers();
		ReportMember adapterMember = null;
		for (int i = 0, cnt = predefines.length; i < cnt; i++) {
			// A matching predefined entry's name and priority override whatever the joining server
			// sent.
			if (predefines[i].equals(report)) {
				adapterMember = predefines[i];
				break;
			}
		}
		if (adapterMember != null) {
			dreport.setServerName (adapterMember.getServerName ());
			dreport.setBackupPriority (adapterMember.getBackupPriority ());
		}else if(ServerEnv.onlyAcceptPredefinedServer()){
			// Under the predefined-only policy, an unlisted server is refused without being saved.
			return null;
		}else{
			// An unlisted backup admin gets the next priority and is accepted only if it is saved
			// and distributed; any other unlisted server is forced to type 0 and accepted even
			// when saving fails.
			if(dreport.isBackupAdmin ()){
				setPriority (dreport);
				if(!savePredefinedMember (dreport)){
					return null;
				}
			}else{
				//normal report server can report to administration server without pre-defined.
				dreport.setMemberType (0);
				savePredefinedMember (dreport);
			}
		}
		
		return dreport;
	}

	public void modifyConcurrentReports(ReportMember report) throws RemoteException {
		memberTable.modifyConcurrentReports(report);
	}

	public void registerMember(ReportMember report, boolean forBackupAdmin)
		throws RemoteException {
		// The table entry is added before any remote call, so the member counts as registered even
		// if every push below fails.
		memberTable.registerMember(report);
		ReportMember[] predefReport;
		predefReport = clusterReceiver.getPredefinedMembers();
		if (!report.isAdmin()) {
			// forBackupAdmin true only skips notifying this server's own receiver; the remote push
			// below still runs.
			if (!forBackupAdmin)
				clusterReceiver.receive(report, true);
			try {
				// A port that is not a number, a failed lookup or a remote error is logged at
				// level 2, and the listener is then not notified.
				ClusterReceiver member =
					(ClusterReceiver) RemoteObjectFactory.getRemoteObject(
						report.getHost(),
						Integer.parseInt(report.getPort()),
						"ClusterReceiver");
				member.receivePredefined(predefReport);

				
				clusterListener.registeredMember (report);
			} catch (Exception ex) {
				
				ServiceLogger.logError(ex, 2);
			}
		}
		ReportMember[] allMembers = null;
		allMembers = memberTable.getAllMembers();
		// Every non-admin member, not just the new one, receives the whole member list plus the
		// admin creation time; a failure for one member is logged and the loop goes on.
		for (int i = 0; i < allMembers.length; i++) {
			if (!allMembers[i].isAdmin()) {
				try {
					BackupService backup =
						(BackupService) RemoteObjectFactory.getRemoteObject(
							allMembers[i].getHost(),
							Integer.parseInt(allMembers[i].getPort()),
							"BackupService");
					backup.refreshActiveMembers(
						allMembers,
						adminServerCreateTime);
				} catch (Exception ex) {
					
					ServiceLogger.logError(ex, 2);
				}
			}
		}
	}

	public void registerMember(ReportMember report) throws RemoteException {
		registerMember(report, false);
	}

	public void removeMember(ReportMember report) {
		memberTable.removeMember(report);
		// As in registerMember, the listener hears only about non-admin members.
		if (!report.isAdmin()) {
			clusterListener.removeMember (report);
		}
	}

	public long getCreateAdminServerTime() {
		return adminServerCreateTime;
	}

	public synchronized void setAdminServerPrepared() {
		adminServerPrepared = true;
	}

	public boolean isAdminServerPrepared() {
		return adminServerPrepared;
	}

	/**
	 * Returns the selected member name.
	 * @param userName name of the current member; returned unchanged when no load balancer is set.
	 * @return the selected member's name, or null if the load balancer selects none.
	 */
	public String selectMember(String userName) {
		// With a balancer set, the chosen member's concurrent-report count is raised by one on the
		// object it returned, e.g. from 3 to 4, and that member's name is returned.
		if(loadBalancer != null){
			Member member = loadBalancer.selectMember(getMember (userName),getAllMembers ());
			if(member != null){
				((ReportMember)member).setConcurrentReports(((ReportMember)member).getConcurrentReports()+1);
				return member.getServerName();
			}
			return null;
		}
		// Without a balancer the given name is echoed back unchanged.
		return userName;
	
	}

	public void setLoadBalancer(LoadBalancer balancer) {
		this.loadBalancer = balancer;
	}
	public Member getMember(String userName) {
		ReportMember[] allMembers = memberTable.getAllMembers();
		for(int i = 0; i < allMembers.length; i++){
			// Exact, case-sensitive name match; the first match wins and null means no member has
			// that name.
			if(allMembers[i].getServerName().equals(userName)){
				return allMembers[i];
			}
		}
		return null;
	}

	public void addClusterListener(ClusterListener listener) {
		// Replaces any earlier listener and hands the same one to the member table.
		this.clusterListener = listener;
		this.memberTable.addClusterListener(listener);
	}

	// assigns the next backup priority to a backup administration server.
	private void setPriority(ReportMember member) {
		// Only backup admins that are not also admins get a priority. The counter is read and
		// advanced together, e.g. counter 5 gives this member 6 and leaves the counter at 6.
		if (member.isBackupAdmin() && !member.isAdmin()) {
			int i = 0;
			synchronized (backupPriorityCounter) {
				i = backupPriorityCounter.intValue();
				backupPriorityCounter = new Integer(i + 1);
			}
			((JRReportMember) member).setBackupPriority(i + 1);
		}
	}
	
	//save the reported predefined member info to local
	private boolean savePredefinedMember(JRReportMember member){
		
		// save pre-defined server
		try{
			// False means the member was not recorded: either no list is configured, or adding or
			// saving threw.
			PredefinedServerList predefinedServerList = ServerEnv.getPredefinedServerList ();
			if(predefinedServerList == null){
				return false;
			}
			predefinedServerList.add(member);
			predefinedServerList.save();
		}catch(Exception ex){
			
			ServiceLogger.logError(ex, 2);
			 return false;
		}
		//distribute to all servers
		return distributePredefinedMembers();
	}
	
	//distribute all predefined report server info to all report servers
	private boolean distributePredefinedMembers(){
		PredefinedServerList predefinedServerList = ServerEnv.getPredefinedServerList ();
		if(predefinedServerList == null){
			return false;
		}
		JRReportMember[] predefReport = predefinedServerList.getServerList();
		//first set predefined member to administration server self
		try {
			// The admin's own receiver is updated first; if that fails, nothing is sent to the
			// other members and false is returned.
			clusterReceiver.receivePredefined (predefReport);
		} catch (RemoteException exx) {
			ServiceLogger.logError(exx, 6);
			return false;
		}
		ReportMember[] allMembers = memberTable.getAllMembers();
		// Per-member failures, including a non-numeric port, are logged at level 6 and skipped, so
		// true is returned even when some members missed the update.
		for (int i = 0; i < allMembers.length; i++) {
			if (!allMembers[i].isAdmin()) {
				try {
					ClusterReceiver member =
						(ClusterReceiver) RemoteObjectFactory.getRemoteObject(
							allMembers[i].getHost(),
							Integer.parseInt(allMembers[i].getPort()),
							"ClusterReceiver");
					member.receivePredefined(predefReport);
				} catch (RemoteException exx) {
					ServiceLogger.logError(exx, 6);
				}catch (NumberFormatException exx) {
					ServiceLogger.logError(exx, 6);
				} catch (MalformedURLException exx) {
					ServiceLogger.logError(exx, 6);
				} catch (NotBoundException exx) {
					ServiceLogger.logError(exx, 6);
				}
			}
		}
		return true;
	}
}
