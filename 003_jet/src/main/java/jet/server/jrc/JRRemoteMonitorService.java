/*
 * Exposes monitoring and administration of the report server to remote callers over RMI, mostly by
 * passing each call to a service reached through the RptServer given at construction. It covers
 * cluster status and membership, admin credential checks, connection pool listing and
 * disconnection, user sessions, stopping or killing tasks, shutdown, and web page options. The
 * only state kept between calls is the connection table and id counter. disconnect looks ids up in
 * the table built by the latest getConnectionProperties call, so that call must come first. Each
 * new listing replaces the table and restarts the numbering, so an id from an earlier listing may
 * now name a different connection.
 */
package jet.server.jrc;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRWebPageOptions;
import jet.server.jrserver.monitor.JRUserSessionMonitor;
import jet.server.log.ServiceLogger;

public class JRRemoteMonitorService extends UnicastRemoteObject implements RemoteMonitorService {
	private static final long serialVersionUID = -3839424265930975410L;

	// key -> connection id, value -> ConnectionInformation. 
	private Hashtable connectionTable = null;
	/**
	 * Reset to 0 by every getConnectionProperties call, so ids restart from 1 with each listing.
	 */
	private int idCounter = 0;
	private RptServer rptServer = null;

	/**
	 * Constructs a <tt>JRRemoteMonitorService</tt> object. 
	 * @throws RemoteException when unable to start JRRemoteMonitorService object.
	 */
	public JRRemoteMonitorService(RptServer rptServer) throws RemoteException {
		// start the server export in a fixed port
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.rptServer = rptServer;
	}

	public boolean isClusterEnable() throws RemoteException {
		return this.rptServer.isClusterEnable();
	}
	
	public String getClusterName() throws RemoteException {
		if(isClusterEnable())
			return rptServer.getClusterService().getClusterName();
		else
			return null;
	}
	
	/**
	 * Only a cluster admin server asks the cluster admin service for predefined servers. In every
	 * other case, and when that service returns null, the result is a one-entry array for this
	 * server's RMI host and active port.
	 */
	public Member[] getPredefinedServers() throws RemoteException {
		Member[] members = null;
			
		if(this.isClusterEnable()){
			if (ServerEnv.isClusterAdminServer())
				members = rptServer.getAdminService().getClusterAdminService().getPredefinedServers();
		}
		if(members==null){
			members = new Member[1];
			try {
				members[0] = new JRReportMember(ServerEnv.getLocalRMIHost(), String.valueOf(ServerEnv.getActiveRMIPort()));
			} catch(Exception e){
				ServiceLogger.logError(e);
				// Only the message of the original exception is passed on to the remote caller.
				throw new RemoteException(e.getMessage());
			}
		}
		return members;
	}
	
	/**
	 * When cluster members are available, the answer is true only if some member's host string
	 * equals hostName exactly and its port string equals the port. Any exception while fetching
	 * members is ignored, and the local check below is used instead.
	 */
	public boolean isStarted(String hostName, int port) throws RemoteException {
		Member[] members = null;
        try {
	        if(isClusterEnable())
				members = rptServer.getClusterService().getAllMembers();			
        }
        catch (Exception e) {  }

        if (members == null) {   	
			try {
				String host = InetAddress.getLocalHost().getHostAddress();
				int itsPort = ServerEnv.getActiveRMIPort();									
				// True when hostName is this machine's IP address text, with any port, or is
				// "localhost" in any case with the active RMI port. With active port 8888,
				// ("LOCALHOST", 8888) gives true and ("localhost", 9999) gives false. A machine
				// name never matches, because the comparison is against the address text.
				if( !hostName.equals(host) && !(hostName.equalsIgnoreCase("localhost") && port==itsPort)) {
					return false;
				}
				return true;	
			}
            catch (Exception e) { }			
		}	
		else {   	    		
			for(int i=0; i<members.length; i++){				
				// The port is compared as text, so 1129 matches only a member whose port string is
				// exactly "1129".
				if(members[i].getHost().equals(hostName) && members[i].getPort().equals(String.valueOf(port))) {	
					return true;
				}
			}
		}	
		return false;
	}
	
	public boolean isStarting() throws RemoteException {
		return true;
	}
	
	
	public boolean isAdminUser(String realm, String userName, String password) throws RemoteException{
		return rptServer.getUserSessionManager().getAuthenticator().isValidAdminUser(realm, userName, password);
	}
	
	/**
	 * Returns the active realm. 
	 */
	public String getActiveRealm() throws RemoteException{
		String rname =  rptServer.getResourceManager().getRealm();
		return rname;
	}
	
	/**
	 * An unknown user gives null instead of an exception.
	 */
	public String getPassword(String realm, String userName) throws RemoteException{
		String pwd = null;
		try {
			pwd = UserDataToolkit.getSecurityService(realm).getIntegrityUser(userName).getPassword();
		} catch (NoSuchUserException e) {
			pwd = null;
		}
		return pwd;
	}
	
	private String nextConnectionId(){
		// Pre-increment, so the first id of a listing ends in "_1".
		return  ServerEnv.getMonitorBindAddress() + "_" + (++idCounter);
	}
	
    public Properties[] getConnectionProperties() throws RemoteException {
    	connectionTable = new Hashtable();
    	idCounter = 0;

		ConnectionInformation[] infos = null;
		infos  = rptServer.getAdminService().getConnectionPoolManager().getConnections();
		// A null result from the pool manager gives an empty array.
		Properties[] prop = new Properties[infos!=null? infos.length: 0];
		for(int i=0; i<prop.length; i++){
			String id = nextConnectionId();
			connectionTable.put(id, infos[i]);
			prop[i] = new Properties();
			prop[i].put("id", id);
			// An empty user name is replaced by a single space.
			prop[i].put("User",  infos[i].getUser().length()==0? " " :infos[i].getUser());
			prop[i].put("URL", infos[i].getUrl());
			// The time values are divided by 1000, so 90000 becomes "90". Attempt, Interval and
			// the counts are passed through unchanged.
			prop[i].put("Expiring_Time", String.valueOf(infos[i].getExpire()/1000));
			prop[i].put("Idle_Expiring_Time", String.valueOf(infos[i].getIdleExpire()/1000));
			prop[i].put("Maximal_Connection_Count", String.valueOf(infos[i].getMaxCount()));
			prop[i].put("Maximal_Share_Count", String.valueOf(infos[i].getShare()));
			prop[i].put("Attempt", String.valueOf( infos[i].getAttempt() ));
			prop[i].put("Interval", String.valueOf(infos[i].getInterval()));
			prop[i].put("Last_User_Connecting_Time", String.valueOf(infos[i].getStartTime()/1000));
			prop[i].put("Current_Idle_Time", String.valueOf(infos[i].getIdleTime()/1000));
			prop[i].put("Current_Share_Count", String.valueOf(infos[i].getLockNumber()));		
		}
		
		return prop;
    }

    /**
     * Close the connection with the specified id. 
     */
    public void disconnect(String id) throws RemoteException {
    	// An id missing from the latest listing is silently ignored.
    	ConnectionInformation column = (ConnectionInformation)connectionTable.get(id);
		if(column != null)
			rptServer.getAdminService().getConnectionPoolManager().disconnect(column);
    }
	

	/**
	 * Returns all user sessions.
	 */
	public Vector getAllUserSessions() throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getAllUserSessions();
	}
	
	/**
	 * Returns all the user sessions associated with a user. 
	 * @param userId
	 * 			the user ID 
	 */
	public Vector getUserSessionsByUser(String userId) throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getAllUserSessionsByUserID(userId);
	}
	
	public Vector getSortedUserSessions(Vector userSessions, int[] columns) throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getSortedUserSessions(userSessions, columns);
	}
	
	public void removeUserSessionBySessionID(String sessionID) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeUserSessionBySessionID(sessionID);
	}
	
	public void removeUserSessionsByUserID(String userID) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeUserSessionsByUserID(userID);
	}
	
	public void removeAllSelectedUserSessions(String[] selectedUserSessionIDs) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeAllSelectedUserSessions(selectedUserSessionIDs);
	}
	
	public void removeAllUserSessions() throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeAllUserSessions();
	}

	public String getHttpSessionID(String sessionID) throws RemoteException {
		// Needs the session monitor to be a JRUserSessionMonitor, or the cast throws
		// ClassCastException.
		return ((JRUserSessionMonitor)rptServer.getMonitorService().getUserSessionMonitor()).getHttpSessionID(sessionID);
	}

	public void setSessionTimeout(int timeOutValue) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().setSessionTimeout(timeOutValue);
	}

	public int getSessionTimeout() throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getSessionTimeout();
	}
	// type 1: on-demand report, type 2: active task
	public void stopTask(String taskID, int type) throws RemoteException{
		// Any type other than 1 or 2 does nothing.
		if(type == 1)
			rptServer.getOndemandReportManager().removeOndemandReport( taskID, true );
		else if(type == 2) {	
			rptServer.stopActiveTask(taskID);
		}				
	}
	
	public void killTask(String taskID, int type) throws RemoteException{
		// Unlike stopTask, this goes through the task manager, casting it to JRTaskManager and the
		// server to JRRptServer. Other type values do nothing.
		if (type == 1) 
			((JRTaskManager)((JRRptServer)rptServer).getTaskManager()).deleteOndemandReport(taskID, true);
		else if(type == 2) 				
			((JRTaskManager)((JRRptServer)rptServer).getTaskManager()).stopActiveTask(taskID, true);
	}
	
	public void stopServer(String realmName, int waitForTaskComplete ) throws RemoteException{	
		// The shutdown runs only when the system property jrs.isMyServer is exactly "true";
		// otherwise the call returns without effect.
		if("true".equals(System.getProperty("jrs.isMyServer"))){	
			rptServer.shutdown();
			// Ends the JVM right after shutdown, so nothing after this line runs on the server.
			System.exit(0);
		}
	}
	
	public boolean isAdminServer() throws RemoteException{
		boolean isadmin = false;
		try{	
			// A true result from ServerEnv skips the member comparison. Any exception thrown
			// during the check leaves the result false.
			isadmin = ServerEnv.isClusterAdminServer()|| (rptServer.getClusterService().getLocalMember().equals(rptServer.getClusterService().getAdminMember()));	
		}catch(Exception e){}
		return isadmin;
	}
	
	public long getServerCurrentTime() throws RemoteException{
		// The server's own clock in milliseconds since the epoch.
		return System.currentTimeMillis();
	}

	/**
	 * Needs the web page options object to be a JRWebPageOptions, or the cast throws
	 * ClassCastException.
	 */
	public void setMonitorServerURL(String url) throws RemoteException{		
		((JRWebPageOptions)rptServer.getServerEnv().getWebPageOptions()).setMonitoringWebURL(url);	
	}	
	
	public String getMonitorServerURL() throws RemoteException{
		return rptServer.getServerEnv().getWebPageOptions().getMonitoringWebURL();
	}

	public Vector getAllTaskStatistics() throws RemoteException {
		// Needs the server to be a JRRptServer, or the cast throws ClassCastException.
		return ((JRRptServer)rptServer).getTaskManager().getAllTaskStatistics();
	}

}
