/*
 * Joins this server to a report cluster over RMI as an admin, backup or common member, and keeps
 * it watching the admin afterwards. The constructor hands off to init, which publishes a local
 * cluster receiver. The admin also builds and publishes the member manager and load balancer,
 * while other roles look up the admin's member manager and ask it to accept them. Member queries
 * and selection are then answered through that shared member manager. The run loop in a background
 * thread sends periodic heartbeats to the admin, counts failures, and asks a predefined backup
 * server to take over once the failures reach the limit.
 */
package jet.server.jrc;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Date;

import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.BackupService;
import jet.server.intf.jrs.ClusterReceiver;
import jet.server.intf.jrs.MemberManager;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.ServerUtil;

public class JRClusterService implements ClusterService, Runnable{

	private int clusterRole = 0;//0: common server, 1: admin server, 2: backup server
	private String adminHost = null;
	private int adminPort;
	private int localPort;
	private String localHost = null;
	/**
	 * Local receiver published under "ClusterReceiver"; on the admin it is also wired to the
	 * member manager so incoming members reach it.
	 */
	private JRClusterReceiver clusterReceiver = null;
	private ClusterReceiver adminClusterReceiver = null;//only used by the backup server
	private boolean stopped = false;
	/**
	 * Limits the server-down mail to one successful send; it is cleared after sending and not set
	 * again in this class.
	 */
	private boolean mailPending = true;
	/**
	 * On non-admin servers this is replaced by whatever the admin's canAcceptMember returns, so
	 * its name or other settings may differ from what was built locally.
	 */
	private JRReportMember localMember = null;
	private LoadBalancer defaultLoadBalancer = null;
	private MemberManager memberManager = null;
	private Member[] allMembers = null;//only used by the backup server
	
	
	private int consecutiveFailures = 0;//Consecutive connection failure count, only used by the backup server
	private long adminCreateTime = 0;//Time stamp of AdminServer, only used by the backup server
	private int monitorInterval = 30000;//30 seconds, only used by the backup server
	private int maxFailures = 3;//Max failure count, only used by the backup server
	
	
	
	
	/**
	 * Constructor.
	 */
	public JRClusterService(boolean isAdmin, boolean isBackup, String adminHost, int adminPort, int localPort, String localHost, ReportMember[] readMembers, Member[] allMembers, int monitorInterval, int maxFailures) throws ClusterException {
		// The admin listens on the admin port, so its own localPort argument is ignored; isBackup
		// only matters when isAdmin is false.
		if(isAdmin) {
			this.clusterRole = 1;
			this.localPort = adminPort;
		}else{
			this.localPort = localPort;
			if(isBackup) {
				this.clusterRole = 2;
			}
		}
		this.adminHost = adminHost.trim();
		this.localHost = localHost.trim();
		this.adminPort = adminPort;
		this.allMembers = allMembers;
		this.monitorInterval = monitorInterval;
		this.maxFailures = maxFailures;
		
		init(readMembers);
	}
	
	
		
	/**
	 * Initialize the service.
	 */
	private void init(ReportMember[] readMembers) throws ClusterException {
		if (adminHost == null){
			throw new ClusterException(650004);
		}
		try {
			String adminAddr = adminHost + ":" + adminPort;
			// The receiver must be registered before the local member is built, because other
			// members reach this server through it.
			clusterReceiver = new JRClusterReceiver(readMembers);			
			RemoteObjectFactory.register("ClusterReceiver", clusterReceiver);
			// create local member
			localMember = new JRReportMember(clusterRole,ServerEnv.getQueueSize(), localHost, String.valueOf(clusterRole == 1 ? adminPort : localPort));
			
			
			// Only the admin creates and owns the member manager; every other role works through a
			// remote stub of the admin's one.
			if(clusterRole == 1) {
				memberManager = new JRMemberManager(clusterReceiver);
				//	if there is a duplicated member, use its name for the local member.
				int size = readMembers.length;
				// Matching uses ReportMember.equals, so the first predefined entry equal to the
				// local member gives it its configured name and backup priority.
				for(int i=0; i<size; i++){
					if(readMembers[i].equals(localMember)) {
						localMember.setServerName(readMembers[i].getServerName());
						localMember.setBackupPriority(readMembers[i].getBackupPriority());
						break;
					}
				}
				RemoteObjectFactory.register("MemberManager", memberManager);
				defaultLoadBalancer = getLoadBanlancer();
				((JRMemberManager)memberManager).setLoadBalancer(defaultLoadBalancer);
				clusterReceiver.setMemberManager((JRMemberManager)memberManager);
			} else {				
				
			
				System.out.println(JSvrResource.getMessage("SVR_74", (Object)("["+adminAddr+"]")));
				ServiceLogger.logEvent(6650023, adminAddr, 6);
				
				// A freshly started admin can be reachable but not yet prepared, so "not prepared"
				// is treated the same as a failed lookup.
				try {
					memberManager = (MemberManager)RemoteObjectFactory.getRemoteObject(adminHost, adminPort, "MemberManager");
					//when the server is just created, it might not be prepared, should wait and retry
					if(!memberManager.isAdminServerPrepared()) {
						throw new Exception("not prepared");
					}
				}catch(Exception ex) {
					// Ten retries six seconds apart give the admin about a minute; the lookup
					// after the loop decides the outcome, and its failure aborts startup with
					// 650009.
					int retryCount = 10;
					for(int i=0; i<retryCount; i++) {
						try {
							Thread.sleep(6*1000);
							System.out.print(JSvrResource.getMessage("SVR_77", (Object)String.valueOf(i)));				
							memberManager = (MemberManager)RemoteObjectFactory.getRemoteObject(adminHost, adminPort, "MemberManager");
							if(memberManager.isAdminServerPrepared()) {
								break;
							}
						}catch(Exception each) {
							ServiceLogger.logError(each, 3);
						}
					}
					try{
						memberManager = (MemberManager)RemoteObjectFactory.getRemoteObject(adminHost, adminPort, "MemberManager");
						if(!memberManager.isAdminServerPrepared()) {
							throw new Exception("not prepared");
						}
					}catch(Exception ee) {
						ServiceLogger.logError(ee, 2);
						System.err.println(JSvrResource.getMessage("SVR_76", (Object)("["+adminAddr+"]")));
						throw new JSRuntimeException(650009, new Object[]{adminAddr}, null);
					}
				}
				// The admin may reject this member by returning null, which stops startup with
				// 650010.
				localMember = (JRReportMember)memberManager.canAcceptMember(localMember);
				if (localMember==null){
					throw new JSRuntimeException(650010);
				}
				// A failure here is only logged and leaves adminClusterReceiver null; run fetches
				// it again before the first heartbeat.
				try {
					adminClusterReceiver = (ClusterReceiver)RemoteObjectFactory.getRemoteObject(adminHost, adminPort, "ClusterReceiver");
				} catch (RemoteException e1) {
					ServiceLogger.logError(e1);
				} catch (MalformedURLException e1) {
					ServiceLogger.logError(e1);
				} catch (NotBoundException e1) {
					ServiceLogger.logError(e1);
				}
			
				System.out.println(JSvrResource.getMessage("SVR_75", (Object)("["+adminAddr+"]")));
				ServiceLogger.logEvent(6650014, adminAddr, 6);
			}
			
		} catch (UnknownHostException e) {
			throw new ClusterException(650002);
		} catch (RemoteException e) {
			throw new ClusterException(650003);
		}
		// Only the admin registers itself during init; other roles are registered by a later
		// registerLocalMember call, which also starts their monitor thread.
		if (clusterRole == 1){
			registerLocalMember();
		}

	}
	
	
	public MemberManager getMemberManager() {
		return memberManager;
	}
	
	public ReportMember[] getPredefinedMembers() {
		return clusterReceiver.getPredefinedMembers();
	}
	
	public JRClusterReceiver getClusterReceiver() {
		return this.clusterReceiver;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#getClusterName()
	 */
	public String getClusterName() {
		return "JReport Cluster";
	}
	/**
	 * A configured custom class is tried first, and any Throwable from loading or instantiating it
	 * is logged and falls back to the built-in type. For example, type 1 yields a round-robin
	 * balancer bound to this service, and type 7 logs a warning and uses the default one.
	 */
	public LoadBalancer getLoadBanlancer() throws RemoteException {
		LoadBalancer loadBalancer = null;
		try{
			String loadBalancerClass = ServerEnv.getCustomLoadBalancer();
			if(loadBalancerClass != null && loadBalancerClass.trim().length() > 0) {
				loadBalancer = (LoadBalancer)Class.forName(loadBalancerClass).newInstance();
				ServiceLogger.logEvent(6650015, loadBalancerClass, 6);
			}
		}catch(Throwable e) {
			ServiceLogger.logError(e, 2);
			ServiceLogger.logEvent(6650016, e, 6);
		}
		if(loadBalancer == null) {
			int type = ServerEnv.getLoadBalancerType();
			ServiceLogger.logEvent(5650001, String.valueOf(type), 5);
			switch(type){
				case 0:
					loadBalancer = new JRLoadBalancer();
					break;
				case 1:
					loadBalancer = new JRRoundLoadBalancer(this);
					break;
				case 2:
					loadBalancer = new JRWeightLoadBalancer();
					break;
				case 3:
					loadBalancer = new JRRandomLoadBalancer(this);
					break;
				default:
					loadBalancer = new JRLoadBalancer();
					ServiceLogger.logEvent(6650017, String.valueOf(type), 6);
					ServiceLogger.logEvent("Unknown load balancer type: " + type + "! Use the default load balancer.");
					break;
			}
		}
		return loadBalancer;
	}
	
	/**
	 * ConnectException and ConnectIOException are RemoteException subclasses, so they must be
	 * caught first. They are treated as an admin crash and yield null instead of an exception.
	 */
	public Member[] getAllMembers()  throws ClusterException{
		try {
			return memberManager.getAllMembers();
		} catch (ConnectException e1) {
			ServiceLogger.logError(e1, 2);
			ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e1) {
			ServiceLogger.logError(e1, 2);
			ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e1) {
			ServiceLogger.logError(e1, 2);
			throw new ClusterException(e1);
		}
	}
	public Member getLocalMember() {
		return localMember;
	}
	/**
	 * The admin answers from its own member without a remote call; the other branches handle
	 * failures as getAllMembers does.
	 */
	public Member getAdminMember()  throws ClusterException{
		try {
			if(localMember.isAdmin()) {
				return localMember;
			}
			return memberManager.getAdminMember();
		} catch (ConnectException e1) {
			ServiceLogger.logError(e1, 2);
			ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e1) {
			ServiceLogger.logError(e1, 2);
			ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e1) {
			ServiceLogger.logError(e1, 2);
			throw new ClusterException(e1);
		}
	}
	/**
	 * @return Returns the defaultLoadBalancer.
	 */
	public LoadBalancer getDefaultLoadBalancer() {
		return defaultLoadBalancer;
	}
	
	/**
	 * @param defaultLoadBalancer The defaultLoadBalancer to set.
	 */
	public void setDefaultLoadBalancer(LoadBalancer defaultLoadBalancer) {
		this.defaultLoadBalancer = defaultLoadBalancer;
	}

	
	/**
	 * Synchronized so that concurrent callers each get the list and the selection from the same
	 * pair of calls. Any remote failure leaves selectedServer null, so the request stays on the
	 * local member.
	 */
	public synchronized Member getMember() {
		Member[] allMembers = new Member[0];
		String selectedServer = null;
		try {
			allMembers = memberManager.getAllMembers();
			selectedServer = memberManager.selectMember(localMember.getServerName());
		} catch (ConnectException e1) {
			ServiceLogger.logError(e1, 2);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e1) {
			ServiceLogger.logError(e1, 2);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {			
			ServiceLogger.logError(e, 2);
		}
		// check if the selected server is null.
		if(selectedServer == null){
			return localMember;
		}
		return getMember(selectedServer, allMembers);
	}
	
	/**
	 * Linear scan by server name; an unknown name also falls back to the local member. For
	 * example, "s2" absent from {s1, s3} returns localMember.
	 */
	public Member getMember(String serverName, Member[] allMembers) {
		int size = allMembers.length;
		for(int i=0; i<size; i++){
			if(serverName.equals(allMembers[i].getServerName())) {
				return allMembers[i];
			}
		}
		return localMember;
		
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#registerLocalMember()
	 */
	public void registerLocalMember() throws ClusterException {
		try {
			memberManager.registerMember(localMember);
			ServiceLogger.logDebug(6650018, localMember, 6);
			// The admin does not monitor itself through this thread, so only non-admin roles start
			// it here.
			if(clusterRole != 1) {
				start();
			}
		} catch (RemoteException e1) {
			ServiceLogger.logError(e1, 2);
			throw new ClusterException(e1);
		}
		
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#removeLocalMember()
	 */
	public void removeLocalMember() throws ClusterException {
		try {
			memberManager.removeMember(localMember);
			ServiceLogger.logDebug(6650019, localMember, 6);
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 2);
			throw new ClusterException(e);
		}
		
	}
	
	/**
	 * The member's port is stored as a string and parsed before the remote lookup; any lookup or
	 * remote failure propagates to the caller.
	 */
	public int getConcurrentReports(Member member) throws Exception{
		MemberMonitor monitor =
			(MemberMonitor)RemoteObjectFactory.getRemoteObject(member.getHost(), CSUtil.parseInt(member.getPort()), "MemberMonitor");		
		return monitor.getConcurrentReports();
	}
	
	
	/* Below methods are used by the backup server */
	public boolean isAdminServerCrashed() {
		boolean crashed = false;
		MemberManager adminMemberManager = null;
		try {
			adminMemberManager = (MemberManager)RemoteObjectFactory.getRemoteObject(adminHost, adminPort, "MemberManager");
			adminMemberManager.getAdminMember();//if throw a ConnectionException means not working properly
		}catch(ConnectIOException e) {//May due to socket timeout
			// A socket timeout means the admin is slow rather than gone, so it is not reported as
			// crashed.
			if(e.getCause() instanceof SocketTimeoutException) {
				crashed = false;
				ServiceLogger.logError(e, 2);
			}else
				crashed = true;
		}catch(Exception ee) {
			crashed = true;
			ServiceLogger.logError(ee, 2);
		}
		return crashed;
	}

	/**
	 * Compares the admin's creation time with the stored one. Because adminCreateTime starts at 0,
	 * any nonzero admin time counts as a restart until setCreateAdminServerTime is called.
	 */
	public boolean isAdminServerRestarted() {
		boolean adminRestarted = false;
		try {
			long current = memberManager.getCreateAdminServerTime();
			if(adminCreateTime != current) {//Admin restarted
				adminRestarted = true;
			}
		}catch(RemoteException e) {
			ServiceLogger.logError(e, 2);
			// The cached stub may be stale after an admin restart, so a fresh lookup is tried
			// once; if that also fails, the result stays false.
			try {
				MemberManager adminMemberManager = (MemberManager)RemoteObjectFactory.getRemoteObject(adminHost, adminPort, "MemberManager");
				if(adminCreateTime != adminMemberManager.getCreateAdminServerTime()) {//Admin restarted
					adminRestarted = true;
				}
			}catch(Exception eee) {
				ServiceLogger.logError(eee, 2);
			}
		}
		return adminRestarted;
	}
	
	public void setCreateAdminServerTime(long createTime) {
		this.adminCreateTime = createTime;
	}
	
	public String getAdminAddress() {
		return adminHost + ":" + adminPort;
	}
	
		
	/**
	 * The cast requires a local JRMemberManager, so this applies only where this server owns the
	 * member manager. A ConnectAdminServerThread is started for every configured member other than
	 * this one, and then the monitor thread is started.
	 */
	public void setAdminServerPrepared() {
		((JRMemberManager)memberManager).setAdminServerPrepared();
		Member[] allMembers = null;
		if(this.allMembers != null) {
			allMembers = this.allMembers;
		}else {
			allMembers = this.getPredefinedMembers();
		}
		for(int i=0; i<allMembers.length; i++) {
			if(!allMembers[i].equals(this.localMember)) {
				new ConnectAdminServerThread(this.localMember, allMembers[i]).start();
			}
		}
		
		ServiceLogger.logDebug(6650020, localMember, 6);
		start();
	}
	
	public void notifyPromoteAdminServer(){
		// Proceeds unless the admin is reachable and reports a new creation time. Backups are
		// tried in configured order, and the first to accept startUpgrading ends the search.
		if(isAdminServerCrashed() || !isAdminServerRestarted()) {
			ReportMember[] allBackups = clusterReceiver.getPredefinedBackupServers();
			int i=0;
			if(allBackups != null) {
				for(; i<allBackups.length; i++) {
					try {
						ServiceLogger.logEvent(6650021, new String[]{allBackups[i].getServerName(),allBackups[i].getHost(),allBackups[i].getPort()}, 6);
						BackupService upgradeService = (BackupService)RemoteObjectFactory.getRemoteObject(allBackups[i].getHost(), Integer.parseInt(allBackups[i].getPort()), "BackupService");
						upgradeService.startUpgrading();
						break;
					}catch(NotBoundException ee) {//Not bound means the server is running in other cluster mode
						try {
							MemberManager memberManager = (MemberManager)RemoteObjectFactory.getRemoteObject(allBackups[i].getHost(), 
									Integer.parseInt(allBackups[i].getPort()), "MemberManager");
							break;
						}catch(Exception eee) {
							ServiceLogger.logError(eee, 3);
						}						
					}catch(Exception e) {
						ServiceLogger.logError(e, 2);
					}
				}
			}
			// A break on any backup, including the first, leaves i below allBackups.length.
			if(allBackups==null || allBackups!=null && i>=allBackups.length) {//These ifs say there are no valid backup available
				ServiceLogger.logDebug(6650022, new String[]{this.localMember.getServerName(), new Date() + ""}, 6);
			}
			// Mail is attempted only when no backup accepted, the notification is enabled and no
			// mail has yet gone out; a send failure leaves mailPending set so the next round
			// retries.
			if((allBackups==null || i>=allBackups.length) && this.mailPending && ServerEnv.enableNotifyServerDown()) {//there is no avalible backup server
				try {
					ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null, 
							JSvrResource.getMessage("SVR_91", (Object)this.localMember.getServerName()), 
							JSvrResource.getMessage("SVR_92", new String[]{this.localMember.getServerName(), new Date() + ""}), 
							null );
					this.mailPending = false;
				}catch(Exception e) {
					ServiceLogger.logError(e, 5);
				}
			}
					
		}//otherwise the Admin server is restarted, and it is not necessary to have this server upgrade to admin again.
	}

	public void run() {
		while(true) {
			try {
				// An interrupted sleep is only logged and the loop goes on; the stop flag is
				// checked after the sleep, so quit takes effect up to one interval later.
				Thread.sleep(this.monitorInterval);
			}catch(InterruptedException e) {
				ServiceLogger.logError(e, 3);
			}
			if(this.stopped) {
				break;
			}							
			// The role is checked on every pass through localMember.isAdmin rather than
			// clusterRole.
			if(!localMember.isAdmin()) {			
				try {
					// While the admin keeps the same creation time, this member sends a heartbeat;
					// after a restart, the backup service rebuilds its remote services against the
					// same address instead.
					if(!isAdminServerRestarted()) {
						if(adminClusterReceiver == null) {
							adminClusterReceiver = (ClusterReceiver)RemoteObjectFactory.getRemoteObject(adminHost, adminPort, "ClusterReceiver");
						}
						adminClusterReceiver.receive(localMember);
					}else {
						System.out.println(JSvrResource.getMessage("SVR_85"));
						ServiceLogger.logEvent(5650002, 5);
						ServerEnv.backupService.rebuildRemoteServices(adminHost, adminPort);
					}
					this.consecutiveFailures = 0;
				}catch(Exception e) {
					// With the default 30000 ms interval and a limit of 3, promotion is requested
					// after about 90 seconds of consecutive failures. The counter is reset
					// afterwards so the next attempt needs another full run of failures.
					if(++this.consecutiveFailures >= this.maxFailures) {
						System.out.println(JSvrResource.getMessage("SVR_84"));
						ServiceLogger.logEvent(4650024, 4);
						ServiceLogger.logError(e, 2);
						notifyPromoteAdminServer();			
						this.consecutiveFailures = 0;
					}
				}
			}else {
				try {
					// On the admin the loop only polls its own member list, and failures are
					// merely logged.
					this.memberManager.getAllMembers();
				}catch(Exception e) {
//					Normally there is no exception here
					ServiceLogger.logError(e, 6);
				}
			}
		}
	}
	/**
	 * The new thread joins the current thread's group. Raising that group's maximum priority lets
	 * setPriority(MAX_PRIORITY) take full effect, because a thread's priority is capped by its
	 * group's maximum.
	 */
	public void start() {
		Thread backupServerThread = new Thread(this);
		ThreadGroup group = null;
		SecurityManager secman = System.getSecurityManager();
		if(secman != null){
	      group = secman.getThreadGroup();
		}
		if(group == null){
			group = Thread.currentThread().getThreadGroup();
		}
		group.setMaxPriority(Thread.MAX_PRIORITY);
		backupServerThread.setPriority(Thread.MAX_PRIORITY);
		backupServerThread.start();			
	}
	/**
	 * Only sets the flag; the thread ends at its next check after sleeping.
	 */
	public void quit() {
		stopped = true;
	}
	
	/**
	 * Releases the receiver's data and drops every collaborator. Methods that use these fields
	 * afterwards would hit null references, so call this only once the service is finished.
	 */
	public void clearMem()
	{
		clusterReceiver.clearMem();
		clusterReceiver = null;
		adminClusterReceiver = null;
		localMember = null;
		defaultLoadBalancer = null;
		memberManager = null;
		allMembers = null;
	}
	/**
	 * Check if the task queues of all cluster members are full.
	 */
	public boolean isTaskQueueFull(int max) {
		// Returns true when the member list cannot be read, and when there are no members, so
		// callers treat an unreachable cluster as full. A member whose monitor is missing or
		// unreachable is skipped rather than counted as not full.
		try {
			ReportMember[] members = memberManager.getAllMembers();
			for (Member member : members) {
				String host = member.getHost();
				int port = Integer.parseInt(member.getPort());
				MemberMonitor remoteObject;
				try {
					remoteObject = (MemberMonitor)RemoteObjectFactory.getRemoteObject(host, port, "MemberMonitor");
					// The first member with room answers for the whole cluster, so the remaining
					// members are not queried.
					if (!remoteObject.isTaskQueueFull(max))
						return false;
				} catch (MalformedURLException e) {
					ServiceLogger.logError(e);
				} catch (NotBoundException e) {
					ServiceLogger.logError(e);
				} catch (RemoteException e) {
					ServiceLogger.logError(e);
				}				
			}
			return true;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return true;
	}
	
}
