package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;

/**
 * This interface is used to for remote monitor service.
 *
 */
public interface RemoteMonitorService extends Remote 
{
    /**
     * Check to see if remote server is cluster.
     * @return
     * @throws RemoteException
     */
    public boolean isClusterEnable() throws RemoteException;
    
    /**
     * Get the name of remote cluster.
      * @return
     * @throws RemoteException
     */
    public String getClusterName() throws RemoteException;

    /**
	 * Get pre-defined server list in remote cluster.
     * 
     * @return
     * @throws RemoteException
     */
    public Member[] getPredefinedServers() throws RemoteException;

    /**
     * Check to see if remote server has started. 
     * @param host
     * @param port
     * @return
     * @throws RemoteException
     */
    public boolean isStarted(String host, int port) throws RemoteException;

    /**
     * Check to see if remote server is starting. 
     * @return
     * @throws RemoteException
     */
    public boolean isStarting() throws RemoteException;

    /**
     * Check to see if is remote server admin. 
     * @param userName
     * @param pwd
     * @param authRealm
     * @return
     * @throws RemoteException
     */
    public boolean isAdminUser( String userName, String pwd, String authRealm) throws RemoteException;

    /**
     * Get active auth realm
     * @return
     * @throws RemoteException
     */
    public String getActiveRealm() throws RemoteException;

    /**
     * Get user password
     * @param userName
     * @param authRealm
     * @return
     * @throws RemoteException
     */
    public String getPassword( String userName, String authRealm) throws RemoteException;
    
    /**
     * Like removeUserSessionBySessionID, this takes a session id. As a Remote method it can fail
     * with RemoteException even when the session exists.
     */
    public void disconnect(String sessionId) throws RemoteException;
    
	/**
	 * Every return value crosses RMI, so it must be serializable. java.util.Properties is, since
	 * it extends Hashtable. Keys and values stay whatever the server put in.
	 */
	public Properties[] getConnectionProperties()	 throws RemoteException;
   
	/**
	 * Get user sessions.
	 * 
	 * @return
	 * @throws RemoteException
	 */
    public Vector getAllUserSessions() throws RemoteException;
    
    /**
     * Get user session information.
     * 
     * @param userId
     * @return
     * @throws RemoteException
     */
    public Vector getUserSessionsByUser( String userId ) throws RemoteException;
    
    /**
     * Get active sessions by specify field.
     * 
     * @param sessions
     * @param fields
     * @return
     * @throws RemoteException
     */
    public Vector getSortedUserSessions( Vector sessions, int[] fields ) throws RemoteException;
    
    /**
     * Remove user session.
     * 
     * @param sessionId
     * @throws RemoteException
     */
    public void removeUserSessionBySessionID( String sessionId ) throws RemoteException;

    /**
     * Remove user session by user id.
     * 
     * @param userId
     * @throws RemoteException
     */
    public void removeUserSessionsByUserID( String userId ) throws RemoteException;

    /**
     * Remove the selected user sessions.
     * 
     * @param sessionIds , the session ids to be removed.
     * @throws RemoteException
     */
    public void removeAllSelectedUserSessions( String[] sessionIds ) throws RemoteException;

    /**
     * Remove all user sessions.
     * 
     * @throws RemoteException
     */
    public void removeAllUserSessions() throws RemoteException;
    
    
	/**
     * Get http session id.
     * @param sInternalSessionId is the internal session id
     * @throws RemoteException
     */
    public String getHttpSessionID(String sInternalSessionId) throws RemoteException;

    /**
     * Redefine user session timeout.
     * @param timeout , timeout.
     * @throws RemoteException
     */
    public void setSessionTimeout( int timeout ) throws RemoteException;

    /**
     * Get user session timeout
     * 
     * @return , timeout
     * @throws RemoteException
     */
    public int getSessionTimeout() throws RemoteException;

    /**
     * A task is addressed by its session id together with an int task id. The task id alone does
     * not select it here.
     */
    public void stopTask(String sessionId, int taskId) throws RemoteException;
    
    /**
     * Same arguments as stopTask: session id plus int task id. The caller must pass the session
     * that owns the task.
     */
    public void killTask(String sessionId, int taskId) throws RemoteException;
    
    /**
     * Stop remote server.
     * @param host
     * @param port
     * @throws RemoteException
     */
	public void stopServer(String host, int port)	throws RemoteException;

	/**
	 * Check if this JRS is admin server.
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public boolean isAdminServer() throws RemoteException;
	
	/**
	 * Get server current time.
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public long getServerCurrentTime() throws RemoteException;
	
    /**
	 * Set URL of cluster monitor server.
	 * 
	 * @param URL, URL used to connect cluster monitor server.
	 * @throws RemoteException
	 */
	public void setMonitorServerURL( String URL ) throws RemoteException;
	
	/**
	 * Get the URL of cluster monitor server.
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public String getMonitorServerURL() throws RemoteException;
	
	/**
	 * Get statistics of all runing tasks.
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public Vector getAllTaskStatistics() throws RemoteException;
}
