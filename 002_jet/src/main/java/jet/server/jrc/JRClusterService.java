package jet.server.jrc;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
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

/**
 * This class represents the basic services, such as registering members, of the
 * server cluster.
 * 
 * 
 */
public class JRClusterService implements ClusterService, Runnable
{

	/**
	 * The role of this member: <code>0</code> for a normal member,
	 * <code>1</code> for the administrator server and <code>2</code> for a
	 * backup server.
	 */
	private int role = 0;

	/**
	 * The host name (or IP address) of the administrator server.  This member
	 * uses the default port to connect to the administrator server if this
	 * member acts as a normal member.
	 */
	private String adminHost = null;

	/**
	 * The port of the administrator server and the port that the local server
	 * listens to.
	 */
	private int adminPort, localPort;

	/**
	 * The host name (or IP address) of the server.
	 */
	private String localHost = null;

	/**
	 * A reference to the ClusterReceiver implementation object.
	 */
	private JRClusterReceiver clusterReceiver = null;

	/**
	 * A reference to the remote object implementing ClusterReceiver at the
	 * administrator server.
	 */
	private ClusterReceiver adminReceiver = null;

	/**
	 * <code>true</code> if this object should stop running, and
	 * <code>false</code> otherwise.
	 */
	private boolean stopped = false;

	/**
	 * Whether a server-down notification mail may still be sent.
	 */
	private boolean sendMailAllowed = true;

	/**
	 * A reference to the object storing the description of this server.
	 */
	private JRReportMember localMember = null;

	/**
	 * A reference to the load balancer object.
	 */
	private LoadBalancer defaultLoadBalancer = null;

	/**
	 * A reference to the member manager object.
	 */
	private MemberManager memberManager = null;

	/**
	 * The array of all members.
	 */
	private Member[] allMembers = null;

	/**
	 * The current failure count of normal servers connecting to the
	 * administrator server.
	 */
	private int failureCount = 0;
	/**
	 * Create time of the administrator last seen; a different value from the member manager means
	 * the administrator restarted.
	 */
	private long adminCreateTime = 0L;

	/**
	 * The monitor interval (in milliseconds) used in receiving the reports of
	 * normal servers.  It is <code>30</code> seconds by default.  If this is
	 * the configuration interval of an administrator server, it is used to pass
	 * information if this server is running.  If this is the configuration
	 * interval of a normal server, it is used to report information to the
	 * administrator server.
	 */
	private int monitorInterval = 30000;

	/**
	 * The maximum count (<code>3</code> by default) of failures in
	 * refreshing/checking the status of the administrator server.
	 */
	private int maxFailures = 3;

	/**
	 * Constructs a ClusterService object.
	 * 
	 * @param isAdmin <code>true</code> if this server is an administrator
	 *        server.
	 * @param isBackup <code>true</code> if this server acts as a backup
	 *        administrator server.
	 * @param adminHost host name of the administrator server in connection.
	 * @param adminPort the port number that the administrator server is
	 *        listening to.
	 * @param port the port that the local server listens to.
	 * @param localHost host name of the local server.
	 * @param members the array of ServerMembers having all the properties
	 *        assigned.
	 * @param monitorInterval the configuration interval between two successive
	 *        reports between a normal server and the administrator server.
	 * @param maxFailures the count of failures after which the backup
	 *        administrator server may try to take over the server role.
	 * 
	 * @throws ClusterException
	 *             an exception while initializing the ClusterService object.
	 */
	public JRClusterService(boolean isAdmin, boolean isBackup, String adminHost, int adminPort,
			int port, String localHost, ReportMember[] members, 
			Member[] allMembers, int monitorInterval, int maxFailures) throws ClusterException
	{
		// The administrator listens on adminPort itself, so port is ignored for it.
		if(isAdmin)
		{
			this.role = 1;
			this.localPort = adminPort;
		}
		else
		{
			this.localPort = port;
			if(isBackup)
				this.role = 2;
		}
		// Both host names must be non-null here or trim throws before init can report code 650004.
		this.adminHost = adminHost.trim();
		this.localHost = localHost.trim();
		this.adminPort = adminPort;
		this.allMembers = allMembers;
		this.monitorInterval = monitorInterval;
		this.maxFailures = maxFailures;
		init(members);
	}

	/**
	 * Initializes the ClusterService object.
	 * 
	 * @param members the array of ReportMembers having all the properties
	 *        assigned.
	 * 
	 * @throws ClusterException
	 *             an exception while initializing the ClusterService object.
	 */
	@SuppressWarnings("deprecation")
	private void init(ReportMember[] members) throws ClusterException
	{
		// adminHost has already been trimmed in the constructor, so the null branch below is not
		// reached from there.
		if(adminHost != null)
		{
			try
			{
				String adminAddress = adminHost + ":" + adminPort;
				this.clusterReceiver = new JRClusterReceiver(members);
				// Every role registers its own receiver, so the administrator can reach it and
				// report to it.
				RemoteObjectFactory.register("ClusterReceiver", this.clusterReceiver);
				// The advertised port is the administrator port for the administrator and the
				// local port for every other role.
				localMember = new JRReportMember(role, ServerEnv.getQueueSize(), this.localHost, 
						String.valueOf(role == 1 ? this.adminPort : this.localPort));
				if(role == 1)
				{
					memberManager = new JRMemberManager(this.clusterReceiver);
					int length = members.length;
					for(int index = 0; index < length; index++)
					{
						// Copies the configured name and backup priority onto the administrator's
						// own member, found by equality with a predefined member.
						if(members[index].equals(localMember))
						{
							this.localMember.setServerName(members[index].getServerName());
							this.localMember.setBackupPriority(members[index].getBackupPriority());
							break;
						}
					}
					RemoteObjectFactory.register("MemberManager", memberManager);
					defaultLoadBalancer = getLoadBanlancer();
					((JRMemberManager) this.memberManager).setLoadBalancer(defaultLoadBalancer);
					this.clusterReceiver.setMemberManager((JRMemberManager) memberManager);
				}
				else
				{
					// Since it takes few seconds for the administrator server
					// to initialize, especially if the load is high within the
					// cluster, the administrator server may be connected and
					// successfully found, although it is not available.  See
					// the following comment for details. 
					System.out.println(JSvrResource.getMessage("SVR_74", "[" + adminAddress + "]"));
					ServiceLogger.logEvent(6650023, adminAddress, 6);
					try
					{
						memberManager = (MemberManager) RemoteObjectFactory.getRemoteObject(adminHost,
								adminPort, "MemberManager");
						// Well, if the administrator server is found through
						// the above statement, and the registry is available,
						// we still have to make sure it is indeed available.
						// So, we call a dummy method here.
						if(!memberManager.isAdminServerPrepared())
							throw new Exception("not prepared");
					}
					catch(Exception exc)
					{
						// The administrator server may be set up but not fully
						// available, so wait for it before the final attempt.
						for(int index = 0; index < 10; index++)
						{
							try
							{
								Thread.sleep(6000);
								System.out.print(JSvrResource.getMessage("SVR_77", String.valueOf(index)));
								memberManager = (MemberManager) RemoteObjectFactory.getRemoteObject(adminHost,
										adminPort, "MemberManager");
								if(memberManager.isAdminServerPrepared())
									break;
							}
							catch(Exception e)
							{
								ServiceLogger.logError(e, 3);
							}
						}
						try
						{
							memberManager = (MemberManager) RemoteObjectFactory.getRemoteObject(adminHost,
									adminPort, "MemberManager");
							if(!memberManager.isAdminServerPrepared())
								throw new Exception("not prepared");
						}
						catch(Exception e)
						{
							ServiceLogger.logError(e, 2);
							System.err.println(JSvrResource.getMessage("SVR_76", "[" + adminAddress + "]"));
							throw new JSRuntimeException(650009, new Object[]{adminAddress}, null);
						}
					}
					// The administrator may return a replacement member; null means it refused
					// this server.
					localMember = (JRReportMember) memberManager.canAcceptMember(localMember);
					if(localMember == null)
					{
						throw new JSRuntimeException(650010);
					}
					// Lookup failures only get logged; run() retries the lookup while
					// adminReceiver is null.
					try
					{
						this.adminReceiver = (ClusterReceiver) RemoteObjectFactory.getRemoteObject(adminHost,
								adminPort, "ClusterReceiver");
					}
					catch (RemoteException e)
					{
						ServiceLogger.logError(e);
					}
					catch (MalformedURLException e)
					{
						ServiceLogger.logError(e);
					}
					catch (NotBoundException e)
					{
						ServiceLogger.logError(e);
					}
					System.out.println(JSvrResource.getMessage("SVR_75", "[" + adminAddress + "]"));
					ServiceLogger.logEvent(6650014, adminAddress, 6);
				}
			}
			catch(UnknownHostException e)
			{
				throw new ClusterException(650002);
			}
			catch(RemoteException e)
			{
				throw new ClusterException(650003);
			}

			// Only the administrator registers itself here; other roles register through
			// registerLocalMember later.
			if(this.role == 1)
				registerLocalMember();
		}
		else
			throw new ClusterException(650004);
	}

	public MemberManager getMemberManager()
	{
		return memberManager;
	}

	/**
	 * Returns the predefined members in the cluster, as held by the local
	 * cluster receiver.
	 * 
	 * @return the array of predefined members' ServerMember objects.
	 */
	public ReportMember[] getPredefinedMembers()
	{
			return clusterReceiver.getPredefinedMembers();
	}

	public JRClusterReceiver getClusterReceiver()
	{
		return this.clusterReceiver;
	}

	/**
	 * Returns the name of the cluster.
	 * 
	 * @return the cluster name.
	 */
	public String getClusterName()
	{
		return "JReport Cluster";
	}

	/**
	 * Gets an instance of LoadBalancer loaded in this cluster service.
	 * A custom load balancer is used if configured; otherwise a built-in one
	 * is chosen by the configured load balancer type.
	*@return Load balancer.
	 */
	public LoadBalancer getLoadBanlancer() throws RemoteException
	{
		LoadBalancer loadBalancer = null;

		try
		{
			String balancerClassName = ServerEnv.getCustomLoadBalancer();
			// Blank or missing class names fall through to the built-in types; any load failure is
			// logged and also falls through.
			if(balancerClassName != null && balancerClassName.trim().length() > 0){
				loadBalancer = (LoadBalancer) Class.forName(balancerClassName).newInstance();
				ServiceLogger.logEvent(6650015, balancerClassName , 6);
			}
		} 
		catch(Throwable e)
		{
			ServiceLogger.logError(e, 2);
			ServiceLogger.logEvent(6650016, e ,6);
		}

		if(loadBalancer == null)
		{
			int balancerType = ServerEnv.getLoadBalancerType();
			ServiceLogger.logEvent(5650001, String.valueOf(balancerType) , 5);
			// Types 0 to 3 map to built-in balancers; any other value gets the default balancer
			// and a logged warning.
			switch(balancerType)
			{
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
					ServiceLogger.logEvent(6650017, String.valueOf(balancerType), 6);
					ServiceLogger.logEvent("Unknown load balancer type: " + balancerType + "! Use the default load balancer.");
					break;
			}
		}

		return loadBalancer;
	}

	/**
	 * Returns an array of currently registered members by invoking the method
	 * getAllMembers in the MemberManager object (and eventually to the
	 * administrator server, if this server is a normal one).
	 * 
	 * @return an array of all members registered at the administrator server by
	 *         invoking MemberManager.getAllMembers().
	 * @throws ClusterException
	 *             if a RemoteException was thrown due to problems in invoking
	 *             MemberManager.getAllMembers().
	 */
	public Member[] getAllMembers() throws ClusterException
	{
		try
		{
			return memberManager.getAllMembers();
		}
		catch(java.rmi.ConnectException e)
		{
			ServiceLogger.logError(e, 2);
			ServerEnv.dealAdminServerCrash();
			return null;
		}
		catch(java.rmi.ConnectIOException e)
		{
			ServiceLogger.logError(e, 2);
			ServerEnv.dealAdminServerCrash();
			return null;
		}
		catch(java.rmi.RemoteException e)
		{
			ServiceLogger.logError(e, 2);
			throw new ClusterException(e);
		}
	}

	/**
	 * Returns the local member (the server itself).
	 * 
	 * @return a reference to the member object of this server.
	 * 
	 */
	public Member getLocalMember()
	{
		return this.localMember;
	}

	/**
	 * Returns the administrator member.  If the local member is an
	 * administrator, a reference to localMember is returned; otherwise, the
	 * method getAdminMember in MemberManager is called, finally resulting in
	 * calling the same method at the administrator server to retrieve the
	 * administrator member registered there.
	 * 
	 * @return the administrator member.
	 * @throws ClusterException
	 *             an exception occurred in invoking the remote registry to get
	 *             the administrator.
	 */
	public Member getAdminMember() throws ClusterException
	{
		try
		{
			// Only a non-administrator makes the remote call, so only it can hit the crash
			// handling below.
			if(localMember.isAdmin())
				return localMember;
			else
				return memberManager.getAdminMember();
		}
		catch(java.rmi.ConnectException e)
		{
			ServiceLogger.logError(e, 2);
			ServerEnv.dealAdminServerCrash();
			return null;
		}
		catch(java.rmi.ConnectIOException e)
		{
			ServiceLogger.logError(e, 2);
			ServerEnv.dealAdminServerCrash();
			return null;
		}
		catch(java.rmi.RemoteException e)
		{
			ServiceLogger.logError(e, 2);
			throw new ClusterException(e);
		}
	}

	/**
	 * Returns the default load balancer object.
	 * 
	 * @return a reference to the default load balancer object.
	 */
	public LoadBalancer getDefaultLoadBalancer()
	{
		return this.defaultLoadBalancer;
	}

	/**
	 * Sets the default load balancer object.
	 * 
	 * @param defaultLoadBalancer
	 *        a reference to the default load balancer object which has been set
	 *        up by the constructor.
	 */
	public void setDefaultLoadBalancer(LoadBalancer defaultLoadBalancer)
	{
		this.defaultLoadBalancer = defaultLoadBalancer;
	}

	/**
	 * Returns a reference to the member available for processing requests.
	 * 
	 * @return a reference to the ServerMember object describing the usable
	 *         server to which requests can be put.
	 */
	public synchronized Member getMember()
	{
		// Starts empty so a failed remote call still leaves a valid array for the lookup below.
		Member[] members = new Member[0];
		String serverName = null;
		try{
			members = this.memberManager.getAllMembers();
			serverName = this.memberManager.selectMember(this.localMember.getServerName());
		}
		catch(java.rmi.ConnectException e)
		{
			ServiceLogger.logError(e, 2);
			ServerEnv.dealAdminServerCrash();
		}
		catch(java.rmi.ConnectIOException e)
		{
			ServiceLogger.logError(e, 2);
			ServerEnv.dealAdminServerCrash();
		}		
		catch(java.rmi.RemoteException e)
		{
			ServiceLogger.logError(e, 2);
		}			
		// With no selection, such as when the administrator is unreachable, requests stay on the
		// local server.
		if(serverName == null){
			return this.localMember;
		}else{
			return getMember(serverName, members);
		}
	}

	/**
	 * Returns the member with the given server name.
	 * 
	 * @param serverName
	 *        the server name of the specified member.
	 * @param members
	 *        the members to search.
	 * 
	 * @return the member with the given server name, or the local member if
	 *         none matches.
	 */
	public Member getMember(String serverName, Member[] members)
	{
		// members must not be null; an unmatched name falls back to the local member.
		int length = members.length;
		for(int index = 0; index < length; index++)
		{
			if(serverName.equals(members[index].getServerName()))
				return members[index];
		}
		return this.localMember;
	}

	/**
	 * Registers the member of the local server by calling the
	 * registerMember(Member)method of the MemberManager object.  Eventually
	 * this causes the registerMember method in the administrator server to be
	 * called with a reference to the local server's ServerMember object being
	 * passed.
	 * 
	 * @throws ClusterException
	 *             RemoteException occurred in executing the method
	 *             registerMember.
	 * 
	 */
	public void registerLocalMember() throws ClusterException
	{
		try
		{
			this.memberManager.registerMember(localMember);
			ServiceLogger.logDebug(6650018, this.localMember, 6);
			// The administrator starts its monitor from setAdminServerPrepared instead of here.
			if(role != 1)
				start();
		}
		catch(java.rmi.RemoteException e)
		{
			ServiceLogger.logError(e, 2);
			throw new ClusterException(e);
		}
	}

	/**
	 * Removes the member of the local server by calling the method removeMember
	 * from the MemberManager object.  Eventually this causes the removeMember
	 * method in the administrator server to be called with the reference of the
	 * local member to be removed.
	 * 
	 * @throws ClusterException
	 *             a RemoteException occurred in executing removeMember.
	 */
	public void removeLocalMember() throws ClusterException
	{
		try
		{
			this.memberManager.removeMember(localMember);
			ServiceLogger.logDebug(6650019, this.localMember, 6);
		}
		catch(java.rmi.RemoteException e)
		{
			ServiceLogger.logError(e, 2);
			throw new ClusterException(e);
		}
	}

	/**
	 * Returns the count of concurrent report requests that the specified server
	 * is currently processing.  This is done generally by retrieving the
	 * information from the ReportMonitor object of the specified server.
	 * 
	 * @param member
	 *        the ServerMember object describing the destination server.
	 * 
	 * @return the count of concurrent report requests that the specified server
	 *         is currently processing.
	 * @throws Exception
	 *             RemoteException occurred during retrieving
	 *             MemberMonitor
	 */
	public int getConcurrentReports(Member member) throws Exception
	{
		MemberMonitor memberMonitor = null;
		memberMonitor = (MemberMonitor) RemoteObjectFactory.getRemoteObject(member.getHost(),
				CSUtil.parseInt(member.getPort()), "MemberMonitor");
		return memberMonitor.getConcurrentReports();
	}

	/**
	 * Returns if the administrator server has crashed or not by simply
	 * retrieving the registry to access the membermanger, and call a dummy
	 * method (getAdminMember).
	 * 
	 * @return <code>true</code> if the administrator server has definitely
	 *         crashed, and <code>false</code> if otherwise.
	 */
	public boolean isAdminServerCrashed()
	{
		// Only a timeout counts as "not crashed": a slow administrator is not treated as dead,
		// while any other failure is.
		boolean result = false;
		MemberManager memberManager = null;
		try
		{
			memberManager = (MemberManager) RemoteObjectFactory.getRemoteObject(adminHost,
					adminPort, "MemberManager");
			// Well, if the administrator server is found through the above
			// statement, and the registry is available, we still have to make
			// sure it is indeed available.  So, we call a dummy method here.
			memberManager.getAdminMember();
		}
		catch(java.rmi.ConnectIOException e)
		{
			if(e.getCause() instanceof SocketTimeoutException)
			{
				ServiceLogger.logError(e, 2);
			}
			else
				result = true;
		}
		catch(Exception e)
		{
			result = true;
			ServiceLogger.logError(e, 2);
		}
		return result;
	}

	/**
	 * Returns if the administrator server has restarted, while the dummy method
	 * for retrieving the member manager object was invoked, by comparing the
	 * create date and time of the administrator server stored at the cluster
	 * service server object and using the getCreateAdminServerTime method of
	 * the member manager object.
	 * 
	 * @return <code>true</code> if the administrator server has definitely
	 *         restarted; <code>false</code> otherwise.
	 */
	public boolean isAdminServerRestarted()
	{
		boolean result = false;
		try
		{
			// Compares against the last create time received; with no refresh yet it is 0, so any
			// nonzero remote time reads as a restart.
			if(adminCreateTime != this.memberManager.getCreateAdminServerTime())
				result = true;
		}
		catch(java.rmi.RemoteException e)
		{
			// On a stale stub, a fresh lookup is tried once; if that also fails the result stays
			// false.
			ServiceLogger.logError(e, 2);
			MemberManager memberManager = null;
			try
			{
				memberManager = (MemberManager) RemoteObjectFactory.getRemoteObject(adminHost,
						adminPort, "MemberManager");
				if(adminCreateTime != memberManager.getCreateAdminServerTime())
					result = true;
			}
			catch(Exception exc)
			{
				ServiceLogger.logError(exc, 2);
			}
		}
		return result;
	}

	/**
	 * Sets the create date/time of the administrator server.
	 * 
	 * @param createTime the long value of the create date/time.
	 */
	public void setCreateAdminServerTime(long createTime)
	{
		this.adminCreateTime = createTime;
	}

	/**
	 * Returns the address of the administrator address in the form of a string.
	 * 
	 * @return the host address and port of the administrator server is returned.
	 *         For example, using "localhost" as the host and <code>1012</code>
	 *         as the port, the address <code>localhost:1012</code> is
	 *         returned.
	 */
	public String getAdminAddress()
	{
		return adminHost + ":" + adminPort;
	}

	/**
	 * Marks the administrator ready, then tells every other member in its own thread so one slow
	 * member does not delay the rest.
	 */
	public void setAdminServerPrepared()
	{
		((JRMemberManager) this.memberManager).setAdminServerPrepared();
		Thread connectThred = null;
		Member[] members = null;
		
		// The full member list wins when given; otherwise predefined members are used.
		if(allMembers != null){
			members = allMembers;
		}else{
			members = this.getPredefinedMembers();
		}
		for (int i = 0; i < members.length; i++) {
			if(!members[i].equals(localMember)){
				connectThred = new ConnectAdminServerThread(localMember, members[i]);
				connectThred.start();
			}
		}
		ServiceLogger.logDebug(6650020, localMember, 6);
		start();
	}

	/**
	 * Calls the method startUpgrading to all the backup servers when this
	 * server realizes the administrator server has crashed.  In case the backup
	 * server listed in cluster.xml has been removed from the cluster, this
	 * backup server is simply ignored.
	 */
	public void notifyPromoteAdminServer()
	{
		// Promotion is requested when the administrator is unreachable or still reports the same
		// create time.
		if(isAdminServerCrashed() || !isAdminServerRestarted())
		{
			ReportMember[] backupMembers = clusterReceiver.getPredefinedBackupServers();
			int index = 0;
			if(backupMembers != null)
			{
				// Stops at the first backup that accepts the request; later backups are tried only
				// if earlier ones fail.
				for(; index < backupMembers.length; index++)
				{
					try
					{
						ServiceLogger.logEvent(6650021,
								new String[]
				                           { backupMembers[index].getServerName(),
				                        	 backupMembers[index].getHost(), backupMembers[index].getPort() },
				                 6);
						((BackupService) RemoteObjectFactory.getRemoteObject(
								backupMembers[index].getHost(), Integer.parseInt(backupMembers[index]
										                                                  .getPort()), "BackupService")).startUpgrading();
						break;
					}
					catch(java.rmi.NotBoundException nbe)
					{
						try
						{
							RemoteObjectFactory.getRemoteObject(backupMembers[index].getHost(),
									Integer.parseInt(backupMembers[index].getPort()),
									"MemberManager");
							break;
						}
						catch(Exception e)
						{
							ServiceLogger.logError(e, 3);
						}
					}
					catch(Exception e)
					{
						ServiceLogger.logError(e, 2);
					}
				}
			}
			// index equal to the array length means every backup failed; index 0 also covers an
			// empty list.
			if(index == 0
					|| (backupMembers == null || (backupMembers != null && index >= backupMembers.length)))
				ServiceLogger.logDebug(6650022,
					new String[]
                           { localMember.getServerName(), "" + new Date() },
                 6);
			// Reads backupMembers.length, so this throws when no backups are configured and index
			// is 0 is false.
			if((index == 0 || index >= backupMembers.length) && sendMailAllowed
					&& ServerEnv.enableNotifyServerDown())
			{
				try
				{
					ServerUtil
							.sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null,
									                      JSvrResource.getMessage("SVR_91",
									                    		  localMember.getServerName()),
									                      JSvrResource.getMessage("SVR_92",
									                    		  new String[] {
												                    		  localMember.getServerName(), "" + new Date() }),
									                      null);
					// Set only after a send succeeds, so a failed send is retried on the next
					// promotion attempt.
					sendMailAllowed = false;
				}
				catch (Exception e)
				{
					ServiceLogger.logError(e, 5);
				}
			}
		}
	}

	/**
	 * Fulfill the monitoring task, which is directly related to the monitor
	 * interval.
	 */
	public void run()
	{
		// The stop flag is checked only after each sleep, so quit takes effect up to one interval
		// later.
		while(true){	
			try
			{
				Thread.sleep(this.monitorInterval);
			}
			catch(InterruptedException ie)
			{
				ServiceLogger.logError(ie, 3);
			}

			if(stopped)
				break;

			if(!localMember.isAdmin())
			{
				try
				{
					if(!this.isAdminServerRestarted())
					{
						if(this.adminReceiver == null)
						{
							this.adminReceiver = (ClusterReceiver) RemoteObjectFactory
									.getRemoteObject(adminHost, adminPort,
											"ClusterReceiver");
						}
						this.adminReceiver.receive(this.localMember);
					}
					else
					{
						System.out.println(JSvrResource.getMessage("SVR_85"));
						ServiceLogger.logEvent(5650002, 5);
						ServerEnv.backupService.rebuildRemoteServices(adminHost, adminPort);
					}
					// Any successful round resets the count; only maxFailures consecutive failures
					// trigger promotion.
					failureCount = 0;
				}
				catch(Exception e)
				{
					failureCount++;
					// With the defaults of 3 failures at 30 seconds, promotion is requested after
					// about 90 seconds without contact.
					if(failureCount >= maxFailures)
					{
						System.out.println(JSvrResource.getMessage("SVR_84"));
						ServiceLogger.logEvent(4650024, 4);
						ServiceLogger.logError(e, 2);
						notifyPromoteAdminServer();
						// Reset after notifying so the next promotion request needs another full
						// run of failures.
						failureCount = 0;
					}
				}
			}
			else{
				// The administrator only polls its own member manager; errors are logged and the
				// loop goes on.
				try{
					memberManager.getAllMembers();
				}catch (Exception e) {
					ServiceLogger.logError(e, 6);
				}
			}
		}
	}

	/**
	 * Starts sending reports from a normal server to the administrator server
	 * in the configured interval.
	 */
	public void start()
	{
		Thread thread = new Thread(this);
		ThreadGroup threadGroup = null;
		SecurityManager sm = System.getSecurityManager();
		if(sm != null)
			threadGroup = sm.getThreadGroup();
		if(threadGroup == null)
			threadGroup = Thread.currentThread().getThreadGroup();
		// The group cap is raised first; otherwise setPriority would be clamped to the group's
		// maximum.
		threadGroup.setMaxPriority(Thread.MAX_PRIORITY);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Lets the cluster service server object quit the monitoring task.
	 */
	public void quit()
	{
		stopped = true;
	}

	/**
	 * Clears the memory used by the instances created in the initializing
	 * process.
	 */
	public void clearMem()
	{
		// clusterReceiver must still be set; calling this twice throws on the null receiver.
		this.clusterReceiver.clearMem();
		this.clusterReceiver = null;
		this.adminReceiver = null;
		this.localMember = null;
		this.defaultLoadBalancer = null;
		this.memberManager = null;
		this.allMembers = null;
	}

	/**
	 * Determines whether the task queue is full in the cluster.
	 * 
	 * @param maxLength
	 *        the maximum length of task queue.
	 * 
	 * @return <code>true</code> if the tasks' count is more than
	 *         <code>maxLength</code>.
	 */
	public boolean isTaskQueueFull(int maxLength)
	{
		try
		{
			ReportMember[] members = this.memberManager.getAllMembers();
			int count = members.length;
			Member member;
			MemberMonitor monitor;
			String host;
			int port;
			// Returns false as soon as one member has room; members whose monitor cannot be found
			// are skipped, not counted as full.
			for(int index = 0; index < count; index++)
			{
				member = members[index];
				host = member.getHost();
				port = Integer.parseInt(member.getPort());
				try
				{
					monitor = (MemberMonitor) RemoteObjectFactory.getRemoteObject(host, port,
							"MemberMonitor");
					if(!monitor.isTaskQueueFull(maxLength))
						return false;
				}
				catch(java.net.MalformedURLException mue)
				{
					ServiceLogger.logError(mue);
				}
				catch(java.rmi.NotBoundException nbe)
				{
					ServiceLogger.logError(nbe);
				}
				catch(java.rmi.RemoteException mre)
				{
					ServiceLogger.logError(mre);
				}
			}
		}
		catch(java.rmi.RemoteException re)
		{
			ServiceLogger.logError(re);
			return true;
		}

		return true;
	}
}
