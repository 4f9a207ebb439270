/*
 * Carries out cluster administration: stopping one member or the whole cluster, running a test
 * report on a named member, editing the predefined server list and pushing it to members, storing
 * load-balancer weights, and reading or changing realm, security, mail and server-down
 * notification settings. Remote work goes through RMI objects that RemoteObjectFactory looks up by
 * host, port and name. Settings go to the configuration services taken from the ConfigService at
 * construction. Realm, security, mail, stop and predefined-list changes first check that the user
 * is an administrator of the active realm. The message-returning ones report a refusal as text,
 * and the void setters silently do nothing.
 */
package jet.server.jrc.admin;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.ClusterAdminService;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.ClusterReceiver;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRReportMember;
import jet.server.jrc.JRWeightLoadBalancer;
import jet.server.jrc.PredefinedServerList;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * This class implements the <code>ClusterAdminService</code> interface 
 * in accessing cluster admin services.
 * 
 * @see jet.server.api.admin.ClusterAdminService
 */
 
public class JRClusterAdminService implements ClusterAdminService {	
/**
 * The report server cluster service.
 */
	private JRClusterService clusterService = null;
	
	/**
	 * Servers for accessinng and changing configuration.
	 * @see jet.server.api.admin.cfg.ConfigurationService
	 */
	private ConfigurationService configurationService = null;
	
	/**
	 * Servers for advanced accessing and changing configuration.
	 * @see jet.server.api.admin.cfg.ConfigurationAdvanced
	 */
	 private ConfigurationAdvanced configurationAdvanced = null;
	
	/**
	 * Servers for accessinng and changing mail configuration.
	 * @see jet.server.api.admin.cfg.ConfigurationMail
	 */
	private ConfigurationMail configurationMail = null;

	/**
	 * The Cluster pre-defined Server List.
	 * @see jet.server.jrc.PredefinedServerList
	 */
	private PredefinedServerList predefinedServerList = null;

	/**
	 * Contents of the server property file named by servPropName; the notification setters write
	 * into it and save it back to that file.
	 */
	private ExProperties serverDownConfig = new ExProperties();

	/**
	 * File name from ServerEnv, used both for the load at construction and as the target of every
	 * notification save.
	 */
	private String servPropName = null;
	
	/**
	 * Holds only the notification values set through this object, as strings. The getters read it
	 * first and fall back to ServerEnv while a key is absent or blank. It is never filled from
	 * serverDownConfig, so a new instance uses the fallback until a setter runs.
	 */
	private Properties serverDownValues = new Properties();
	
	/**
	 * The time(second) to check if the admin server crashed.
	 */
	private int checkAdminCrashedInterval = 5;
	
/**
 * Construct a <code>JRClusterAdminService</code> for the specified cluster service.
 * 
 * @param j_clusterService The report server cluster service.
 * @param j_configService Servers for accessinng and changing configuration.
 */
	public JRClusterAdminService(JRClusterService j_clusterService
		, ConfigService j_configService
	) {
		super();
		clusterService = j_clusterService;
		configurationService = j_configService.getConfigurationService();	
		configurationAdvanced = j_configService.getConfigurationAdvanced();
		configurationMail = j_configService.getConfigurationMail();
		predefinedServerList = ServerEnv.getPredefinedServerList();
		servPropName = ServerEnv.getServPropName();
		
		// A failed load is only logged and leaves serverDownConfig empty; the object stays usable
		// and later saves still target servPropName.
		try {
			serverDownConfig.load(servPropName);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * This method will return true ,if the user is an administrator user.
	 * @return true, if the user is an administrator user.
	 * 
	 * @param j_realm The specified user realm.
	 * @param j_user The specified user.
	 */
	private boolean isAdminUser(String j_realm, String j_user) {
		// Every caller passes ServerEnv.getActiveRealm(), so admin rights are judged in the realm
		// that is active at call time.
		return UserDataToolkit.getSecurityService(j_realm).isAdminUser(j_user) ;
	}
	
	/**
	 * Stops the member at host and port through its remote MemberMonitor, returning null on
	 * success or a message when refused. A failed lookup or stop call throws ClusterException.
	 */
	public String stopServer(String j_host, String j_port, String user) throws ClusterException{
		if(!isAdminUser(ServerEnv.getActiveRealm(), user)) {
			return "user is not adminstrator";
		}
		
		// The backup-admin guard applies only when the target is this server; stopping any other
		// member skips it.
		Member localMember = clusterService.getLocalMember();
		// equalsIgnoreCase returns false for a null host, so the null and empty tests still run
		// and a blank host counts as local; the port is compared as text, so "08080" does not
		// match "8080".
		if((localMember.getHost().equalsIgnoreCase(j_host) || j_host==null || j_host.length()==0)
				&& localMember.getPort().equalsIgnoreCase(j_port)) {
			Member[] members = clusterService.getAllMembers(); 
			if(members.length > 1) {
				// Example: local member A plus B and C, none a backup admin, leaves i at 3, equal
				// to members.length, and the stop is refused; if B is a backup admin the loop
				// breaks at i = 1 and the stop proceeds. A single-member cluster skips this check.
				int i = 0;
				for(; i < members.length; i++) {
					if(members[i].isBackupAdmin()) break;
				}
				if(i == members.length)
					return "The admin server cannot be shut down, because there is no backup server in the cluster.";
			}
		}
		try {
			// A non-numeric port makes parseInt throw NumberFormatException, which the generic
			// catch below wraps in ClusterException.
			MemberMonitor memberMonitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(j_host, Integer.parseInt(j_port),
				"MemberMonitor");
			memberMonitor.stopServer();
		} catch(UnmarshalException rmie) {
			// the remote server goes down before it can reply
		} catch(Exception e) {
			throw new ClusterException(e);
		}
		// Reached when the stop call returned or ended in UnmarshalException, so success is logged
		// even when the remote reply never arrived.
		ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
			user, 6660041,
			new Object[]{j_host,String.valueOf(j_port)}, 6);
		return null;
	}
			
/**
 * This method will stop the specified server.
 * @return The error message.
 * 
 * @param j_sername The specified server name.
 * @param j_user The specified user.
 */	
	public String stopServer(String j_sername, String j_user) throws ClusterException {
		//check if the user is admin user
		if(!isAdminUser(ServerEnv.getActiveRealm(), j_user)) {
			return "user is not adminstrator";
		}
		
		// Checked only after the admin check; the delegate below repeats that admin check before
		// stopping.
		if (j_sername == null || j_sername.trim().length() == 0) {
			return "server can not empty.";
		}
		
		Member[] members = clusterService.getAllMembers(); 
		String host = null;
		String port = null;
		// The first member whose server name matches case-insensitively wins; if none matches,
		// host stays null and the ClusterException below carries the unknown name.
		for(int i = 0; i < members.length; i++) {
			if(j_sername.equalsIgnoreCase(members[i].getServerName())) { 
				host = members[i].getHost();
				port = members[i].getPort();
				break;				
			}
		}
		if(host != null)
			return this.stopServer(host, port, j_user);
		throw new ClusterException(650001, 
			new Object[]{j_sername},
			null);
	}

    /**
     * Any failure, including a non-numeric port or a failed lookup, is logged and rethrown wrapped
     * in ClusterException.
     */
    private long runTestReport (String host, String port, Properties props) throws ClusterException {
    	try {
    		MemberMonitor clusAdminService = (MemberMonitor)RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port),
				"MemberMonitor");
			
			return clusAdminService.runTestReport(props);
    	} catch (Exception e) {
    		ServiceLogger.logError(e, 3);
    		throw new ClusterException(e);
    	}
    }

/**
 * Runs a test report in the specified server.
 * @return The identifier.
 * 
 * @param serverName The server name.
 * @param props The properties.
 */
	public long runTestReport (String serverName, 
    		Properties props) throws ClusterException {
		Member[] members = clusterService.getAllMembers(); 
		String host = null;
		String port = null;
		// Same case-insensitive first-match lookup as stopping by name; an unknown name throws
		// ClusterException with that name.
		for(int i = 0; i < members.length; i++) {
			if(serverName.equalsIgnoreCase(members[i].getServerName())) { 
				host = members[i].getHost();
				port = members[i].getPort();
				break;				
			}
		}
		if(host != null)
			return this.runTestReport(host, port, props);
		throw new ClusterException(650001, 
			new Object[]{serverName},
			null);
    }
    
/**
 * This method will save the specified cluster weights.
 * @return void
 * 
 * @param w_props The cluster weights.
 */
	public void saveClusterWeights(Properties w_props) {
		// Each key is turned into a string with String.valueOf and copied with its value into an
		// ExProperties, which JRWeightLoadBalancer.save persists; no admin check is made.
		ExProperties exProps = new ExProperties();
		String key=null;
		for(Enumeration en=w_props.keys(); en.hasMoreElements();) {
			key = String.valueOf(en.nextElement());
			exProps.put(key,w_props.get(key));
		}
        JRWeightLoadBalancer.save(exProps);
	}
	
/**
 * This method will return the cluster weights.
 * @return The cluster weights.
 */
	public Properties loadClusterWeights() throws IOException {
		Properties props = new Properties();
        String file = ServerEnv.getClusterWeightPropName();
        // The stream is opened before the try, so a missing weight file throws
        // FileNotFoundException straight to the caller.
        BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
        try{
        	// A read error part way through is logged and not rethrown, so the caller gets
        	// whatever entries were loaded; the finally closes the stream either way.
        	props.load(stream);
        }
        catch(java.io.IOException e) {
        	ServiceLogger.logError(e, 3);
        }
        finally {
        	stream.close();
        }
        return props;
	}

	/**
	 * Stops every other member first and the local member last, returning null only if every stop
	 * succeeds. Example: with local L and members R1, R2, a message from the R1 call ends the
	 * loop, so R2 and L keep running. A ClusterException from any stop propagates at once.
	 */
	public String stopCluster(String user) throws ClusterException {
		if(!isAdminUser(ServerEnv.getActiveRealm(), user)) {
			return "user is not adminstrator";
		}
		
		Member localMember = clusterService.getLocalMember();
		Member members[] = clusterService.getAllMembers();
		String result = null;
		for(int i = 0; i < members.length; i++) {
			if (localMember.equals(members[i]))
				continue;
				
			// Each call repeats the admin check; any non-null message is replaced by one naming
			// that member's host and port.
			result = this.stopServer(members[i].getHost(), members[i].getPort(), user);
			if (result != null) {
				result = "Can not stop server " + members[i].getHost() + ":" + members[i].getPort();
				break;
			}
		}
		
		if (result == null) {
			// The local stop's backup-admin rule is checked against the member list as
			// getAllMembers reports it at this point.
			result = this.stopServer(localMember.getHost(), localMember.getPort(), user);
		}
		return result;
	}
	
	/**
	 * Can support predefined servers editor.
	 * @return true, if support.
	 */
	public boolean canEditPredefinedServers() {
		// False when ServerEnv supplied no predefined list; add and remove then return "Not
		// support." and getPredefinedServers falls back to the cluster service.
		return predefinedServerList != null;
	}
	
/**
 * this mrthod will return the crashed time.
 * @return The time(second) to check if the admin server crashed.
 */
	public int getCheckAdminCrashedInterval() {
		return checkAdminCrashedInterval;
	}

/**
 * this method will set the crashed time.
 * @return void
 * 
 * @param interval The time(second) to check if the admin server crashed.
 */
	public void setCheckAdminCrashedInterval(int interval) {
		checkAdminCrashedInterval = interval;
	}
	
/**
 * This method will add the specified server with default weight into the report <code>PredefinedServerList.</code>
 * 
 * @param server The name of the specified server.
 * @param host The specified host.
 * @param port The specified port.
 * @param user The specified user.
 */				
	public String addPredefinedServer(String server, String host, String port, String user) throws ClusterException {
		// Delegates with weight -1, which the documentation above calls the default weight.
		return addPredefinedServer(server, host, port, -1, user);
	}
	
/**
 * This method will add a predefined server into the report <code>PredefinedServerList.</code>
 * @return The error message, or null if not error occurs.
 * 
 * @param server The name of the predefined server.
 * @param host The specified host.
 * @param port The specified port.
 * @param weight The server weight.
 * @param user The specified user.
 */				
	public String addPredefinedServer(String server, String host, String port, int weight, String user) throws ClusterException {
		if(!isAdminUser(ServerEnv.getActiveRealm(), user)) {
			return "user is not adminstrator";
		}

		if (predefinedServerList == null) {
			return "Not support.";
		}

		String msg = null;
		if (server == null || server.trim().length() == 0) {
			msg = "Server name cannot be blank.";
        	return msg;
		}
		
		// add returns null on success or a message. The list is saved and broadcast either way,
		// and the message picks the logged event and is returned. An exception from building,
		// adding or saving is wrapped in ClusterException before anything is sent.
		try {
			JRReportMember member = new JRReportMember(server, host, port, weight);
		 	msg = predefinedServerList.add(member);
        	predefinedServerList.save();
		} catch (Exception e) {
			throw new ClusterException(e);
		}

    	// The broadcast result is discarded; send failures appear only in the error log.
    	sendPredefinedServers();        	
		if (msg == null) {
	        ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				user, 6660042, 
				server, 6);				
		} else {
	        ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(),
				user, 6660043, 
				new Object[] { server, String.valueOf(msg) }, 6);				
		}
		
		return msg;        	
	}

	/**
	 * Pushes the current list first to the local ClusterReceiver, then over RMI to each non-admin
	 * member. Each failure is logged and overwrites msg, so the returned text names only the last
	 * failure, and null means every send succeeded. A ClusterException outside the per-member try,
	 * such as from getAllMembers, ends the remaining sends.
	 */
	private String sendPredefinedServers() {
		String msg=null;
    	JRReportMember[] list = predefinedServerList.getServerList();

    	try {
    		//Send to local server
        	ClusterReceiver clusRcvr = clusterService.getClusterReceiver();
    		clusRcvr.receivePredefined(list);    		
    	} catch (RemoteException e) {
            ServiceLogger.logError(3660040,
				clusterService.getLocalMember(), 3);
            msg = "Can not send predefined server list to " + clusterService.getLocalMember();
    	}

    	//Send to all the non-admin members
		try {
			Member[] members = clusterService.getAllMembers();
			ClusterReceiver clusRcvr = null;
			for(int i=0; i<members.length; i++){
				if (members[i].isAdmin()) continue;
				try {
					clusRcvr = (ClusterReceiver)RemoteObjectFactory.getRemoteObject(
						members[i].getHost(), Integer.parseInt(members[i].getPort()),
						"ClusterReceiver");
					clusRcvr.receivePredefined(list);
				} catch (Exception e) {
		            ServiceLogger.logError(3660040,
						members[i], 3);
		            msg = "Can not send predefined server list to " + members[i];
				}
			}
		} catch(ClusterException ce) {
			ServiceLogger.logError(ce, 3);
            msg = ce.getMessage();
		}

		return msg;
	}

/**
 * This method will remove the specified server from the report <code>PredefinedServerList.</code>
 * @return The error message, or null if not error occurs.
 * 
 * @param j_server The specified server.
 * @param j_user The specified user.
 */
	public String removePredefinedServer(String j_server, String j_user) throws ClusterException{
		if(!isAdminUser(ServerEnv.getActiveRealm(), j_user)) {
			return "user is not adminstrator";
		}
		
		if (predefinedServerList == null) {
			return "Not support.";
		}

		String msg = null;
		// A null result from remove is treated as "not present". Only a removal is saved and
		// broadcast, and a failed save throws ClusterException before the broadcast and before any
		// event is logged.
		if (predefinedServerList.remove(j_server) != null) {
			try {
        		predefinedServerList.save();
			} catch(IOException ioe) {
        		throw new ClusterException(ioe);
			}
        	sendPredefinedServers();        	
		} else {
        	msg = "Not exist in predefined server list.";
		}

		if (msg == null) {
	        ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				j_user, 6660044, 
				j_server, 6);				
		} else {
	        ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(),
				j_user, 6660045, 
				new Object[] { j_server, String.valueOf(msg) }, 6);				
		}
		
		return msg;
	}

/**
 * This method will return a list of predefined servers.
 * @return A list of predefined servers.
 */
	public Member[] getPredefinedServers() {
		// Uses the editable list when there is one, otherwise the members the cluster service
		// reports as predefined.
		if (predefinedServerList != null) {
			return predefinedServerList.getServerList();		
		} else {
			return clusterService.getPredefinedMembers();		
		}
	}

/**
 * This method will set the Notify Server Down.
 * @return void
 * 
 * @param enable If true, the Notify Server Down.
 */
	public void setEnableNotifyServerDown(boolean enable) {
		// The value enters serverDownConfig and the cache before the save, so even if the save
		// fails the getter reports the new value for this instance. There is no admin check, and
		// any failure is only logged.
		try {
			serverDownConfig.setProperty("cluster.enable_notify_server_down",
				enable);
			serverDownValues.put( "cluster.enable_notify_server_down", String.valueOf(enable));
			serverDownConfig.save(servPropName, null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
/**
 * Check whether enables Notify Server Down.
 * @return true, if enables Notify Server Down.
 */
	public boolean isEnableNotifyServerDown() {
		// Example: after setEnableNotifyServerDown(true) the cache holds "true" and this returns
		// true; before any set, or while the cached text is blank,
		// ServerEnv.enableNotifyServerDown() decides.
		String value = (String)serverDownValues.get(
		"cluster.enable_notify_server_down");
		if ((value != null) && (value.trim().length() > 0)) {
			return value.equalsIgnoreCase("true");
		} else {
			return ServerEnv.enableNotifyServerDown();
		}
	}
	
/**
 * This method will set the Notify Server Down Address.
 * @return void
 * 
 * @param address The Notify Server Down Address.
 */
	public void setNotifyServerDownAddress(String address) {
		try {
			serverDownConfig.setProperty("cluster.notify_server_down_address",
				address);
			// String.valueOf stores a null address as the text "null", which is not blank, so the
			// getter then returns it instead of the ServerEnv default.
			serverDownValues.put("cluster.notify_server_down_address",
				String.valueOf(address));
			serverDownConfig.save(servPropName, null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}		
	}

/**
 * this method will get the Notify Server Down Address.
 * @return The Notify Server Down Address.
 */	
	public String getNotifyServerDownAddress() {
		// Falls back to ServerEnv.getNotifyServerDownAddress() until an address is set through
		// this object, or while the cached one is blank.
		String value = (String)serverDownValues.get(
		"cluster.notify_server_down_address");
		if ((value != null) && (value.trim().length() > 0)) {
			return value;
		} else {
			return ServerEnv.getNotifyServerDownAddress();
		}
	}

/**
 * This method will return the active realm.
 * @return The active realm.
 */
	public String getActiveRealm() {
		return configurationService.getActiveRealm();
	}
	
/**
 * This method will set the active realm.
 * @return void
 * 
 * @param realm The specified active realm.
 * @param user The specified user.
 */
	public void setActiveRealm(String realm, String user) {
		// A non-admin user is ignored without an error or a log entry; every void setter below
		// that takes a user follows the same pattern.
		if(isAdminUser(ServerEnv.getActiveRealm(), user)) {
			configurationService.setActiveRealm(realm);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				user, 6660046, 
				realm, 6);
		}
	}
	
/**
 * This method will return true, if the security check is enabled.
 * @return True if the security check is enabled, or false if not.
 */
	public boolean isNeedSecurity() {
		return configurationAdvanced.getEnableSecurityCheck();
	}
	
/**
 * This method will enable or disable the security check.
 * @return void
 * 
 * @param needSecurity If true, the security check is enabled.
 * @param user The specified user.
 */
	public void setNeedSecurity(boolean needSecurity, String user) {
		if(isAdminUser(ServerEnv.getActiveRealm(), user)) {
			configurationAdvanced.setEnableSecurityCheck(needSecurity);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				user, 6660047, 
				String.valueOf(needSecurity), 6);
		}
	}
		
	public boolean isEnableJSP() {
		return true;
	}
	
	public void setEnableJSP(boolean enable, String user) {

	}
	
/**
 * This method will return true, if publishing temporary reports to a version is enabled.
 * @return True if publishing temporary reports to a version is enabled, or false if not.
 */
	public boolean isEnablePublishTempToVersion() {
		return configurationAdvanced.getEnablePublishTempToVersion();
	}
			
/**
 * This method will enable or disable publishing temporary reports to a version.
 * @return void
 * 
 * @param enable If true, publishing temporary reports to a version is enabled.
 * @param user The specified user.
 */
	public void setEnablePublishTempToVersion(boolean enable, String user) {
		if(isAdminUser(ServerEnv.getActiveRealm(), user)) {
			configurationAdvanced.setEnablePublishTempToVersion(enable);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				user, 6660049, 
				String.valueOf(enable), 6);
		}
	}

/**
 * this method will set the mail server.
 * @return void
 * 
 * @param server The mail server.
 * @param user The specified user.
 */
	public void setMailServer(String server, String user) {
		if(isAdminUser(ServerEnv.getActiveRealm(), user)) {
			configurationMail.setMailServer(server);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				user, 6660050, 
				server, 6);
		}
	}

/**
 * this method will get the mail server.
 * @return The mail server.
 */
	public String getMailServer() {
		return configurationMail.getMailServer();
	}

/**
 * This method will set the mail port.
 * @return void
 * 
 * @param port The mail port.
 * @param user The specified user.
 */
	public void setMailPort(int port, String user) {
		if(isAdminUser(ServerEnv.getActiveRealm(), user)) {
			configurationMail.setMailPort(port);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				user, 6660051, 
				String.valueOf(port), 6);
		}
	}

/**
 * This method will get the mail port.
 * @return The mail port.
 */
	public int getMailPort() {
		return configurationMail.getMailPort();
	}
	
/**
 * This method will set the mail box.
 * @return void
 * 
 * @param box The mail box.
 * @param user The specified user.
 */
	public void setMailBox(String box, String user) {
		if(isAdminUser(ServerEnv.getActiveRealm(), user)) {
			configurationMail.setMailBox(box);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				user, 6660052, 
				box, 6);
		}
	}

/**
 * get the mail box.
 * @return am mail box.
 */
	public String getMailBox() {
		return configurationMail.getMailBox();
	}

/**
 * This method will set the default mail format.
 * @return void
 * 
 * @param format The mail format.
 * @param user The specified user.
 */	
	public void setDefaultMailFormat(int format, String user) {
		if(isAdminUser(ServerEnv.getActiveRealm(), user)) {
			configurationMail.setMailFormat(format);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				user, 6660053, 
				String.valueOf(format), 6);
		}
	}
	
/**
 * Get the default mail format.
 * @return The default mail format.
 */
	public int getDefaultMailFormat() {
		return configurationMail.getDefaultMailFormat();
	}
		
/**
 * Get the mail formats.
 * @return A vector of mail formats.
 */
	public Vector getMailFormats() {
		return configurationMail.getMailFormats();
	}

/**
 * This method will set if a compress is enable.
 * @return void
 * 
 * @param enable If true, the compress is enable.
 * @param user The specified user.
 */
	public void setEnableCompress(boolean enable, String user) {
		if(isAdminUser(ServerEnv.getActiveRealm(), user)) {
			configurationMail.setEnableCompress(enable);
			ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
				user, 6660054, 
				String.valueOf(enable), 6);
		}
	}

/**
 * If a enable compress is available.
 * @return True if the compress has enabled.
 */
	public boolean isEnableCompress() {
		return configurationMail.getEnableCompress();
	}
}
