/*
 * Wraps a remote user session manager as a UserSessionManager and keeps two local tables keyed by
 * session ID: one holds the HTTP session object passed to login, the other the time of the last
 * login or access refresh. Login methods record a session only when needSecurity, itself a remote
 * call, is true, but external logins always record it. logout and putSessions update the tables,
 * and the protected getExtObj and getLastAccessTime read them back. Most RemoteExceptions are
 * logged and swallowed or mapped to a fallback value, but login failures become a
 * JSRuntimeException and refresh failures an InvalidUserSessionException.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JSRuntimeException;
import jet.server.api.Authenticator;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.jrserver.rmi.JRRemoteAuthenticator;

public class JRUserSessionManager implements UserSessionManager 
{
	private RemoteUserSessionManager remote = null;
	public JRUserSessionManager(RemoteUserSessionManager remote)
	{
		this.remote = remote;
	}
	
    public void setAuthenticator(Authenticator authenticator) 
    {
    	try
    	{
    		// The remote side receives a JRRemoteAuthenticator wrapper rather than the caller's
    		// object.
    		remote.setAuthenticator(new JRRemoteAuthenticator(authenticator));
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    	}
    }
    
    /**
     * Cached wrapper around the remote authenticator, built on the first successful
     * getAuthenticator call and then reused. setAuthenticator does not clear it.
     */
    protected Authenticator authenticator=null;
    
    public Authenticator getAuthenticator() 
	{
    	try
    	{
    		if(authenticator==null)
    		{
    			authenticator = new JRAuthenticator(remote.getAuthenticator());
    		}	
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    	}
		// If the first remote fetch fails, the cache stays null, null is returned, and the next
		// call tries again.
		return authenticator;
	}
    
    public void setDefaultMaxInactiveInterval(int maxInactiveInterval) 
	{
		try
		{
			remote.setDefaultMaxInactiveInterval(maxInactiveInterval);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}

	}
    
    public int getDefaultMaxInactiveInterval() 
	{
		try
		{
			return remote.getDefaultMaxInactiveInterval();
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			return 0;
		}

	}
    
	/**
	 * Maps each session ID to the HTTP session object given at login.
	 */
	protected Hashtable htHttpSessions=new Hashtable(4);
	/**
	 * Maps each session ID to a Long holding System.currentTimeMillis() from login or the latest
	 * refreshLastAccessTime.
	 */
	protected Hashtable htSessions=new Hashtable(4);
    
    public UserSession login(String sUserName, String sPassword, String sLocalProviderName, Object HttpSession) throws TooManyUsersException 
	{
		try
		{
			UserSession session=null;
			// needSecurity is asked twice per login, and each time is a remote round trip. A
			// failed check returns true, so the credentialed branch is taken.
			if(!needSecurity())
			{
				session= remote.login(sUserName, "", "");
			}
			else
			{	
				session= remote.login(sUserName, sPassword, sLocalProviderName);
			}
			
			// With security off nothing is recorded, so getExtObj returns null and
			// getLastAccessTime returns 0 for these sessions.
			if (session!=null&&needSecurity())
			{
				htHttpSessions.put(session.getID(), HttpSession);
				htSessions.put(session.getID(), new Long(System.currentTimeMillis()));
			}
			
			return session;
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage());
		}
	}
    
    public UserSession login(String sUserName, String sPassword, String sLocalProviderName, Object HttpSession,
			boolean needModifyPrivilege, boolean needSchedulePrivilege) throws TooManyUsersException 
	{
		try
		{
			UserSession session=null;
			//特殊字符串""，表示不启用security策略
			if(!needSecurity())
			{
				// Both privilege flags are forced to false along with the blank credentials.
				session=  remote.login(sUserName, "", "",false,false);
			}
			else
			{	
				session=  remote.login(sUserName, sPassword, sLocalProviderName, needModifyPrivilege, needSchedulePrivilege);
			}
			if(session!=null&&needSecurity())
			{
				htHttpSessions.put(session.getID(), HttpSession);
				htSessions.put(session.getID(), new Long(System.currentTimeMillis()));
			}
			
			return session;
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage());
		}
	}
    
    public UserSession loginExternalAuthorized(String sUserName, String sLocalProviderName,Object HttpSession) throws TooManyUsersException 
	{
		try
		{
			UserSession session=remote.loginExternalAuthorized(sUserName, sLocalProviderName);
			// Unlike the other logins, this records the session whether or not security is on.
			if (session!=null)
			{
				htHttpSessions.put(session.getID(), HttpSession);
				htSessions.put(session.getID(), new Long(System.currentTimeMillis()));
			}
			return session;
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage());
		}

	}
    
	public void logout(UserSession userSession) 
	{

		try
		{
			// The local entries are removed only after the remote logout succeeds. If it throws,
			// both tables keep the session.
			String sessionID=userSession.getID();
			remote.logout(sessionID);
			htHttpSessions.remove(sessionID);
			htSessions.remove(sessionID);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}
    
    public UserSession getUserSession(String sUserSessionID) 
	{
		try
		{
			return remote.getUserSession(sUserSessionID);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			return null;
		}
	}
    
    public Enumeration getAllUserSessions() 
	{
		try
		{
			return remote.getAllUserSessions().elements();
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			return null;
		}
	}
    
    public Enumeration getAllWaitUserSessions() 
	{
		try
		{
			return remote.getAllWaitUserSessions().elements();
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			return null;
		}
	}
    
    public void refreshLastAccessTime(String sUserSessionID)
			throws InvalidUserSessionException 
	{
		try
		{
			remote.refreshLastAccessTime(sUserSessionID);
			// The timestamp is stored only after the remote refresh succeeds. This also adds an
			// entry for sessions that the login methods did not record.
			htSessions.put(sUserSessionID, new Long(System.currentTimeMillis()));
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new InvalidUserSessionException(e);
		}
	}
    public boolean isWait(String sUserSessionID)
    {
    	try
    	{
    		return remote.isWait(sUserSessionID);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		return false;
    	}
    }
    public void putSessions(UserSession us)
   	{
    	try
   		{
    		String sessionID=us.getID();
    		// The table is only rewritten with the HTTP session it already holds for this ID, so
    		// an ID with no entry gains nothing locally.
    		remote.putSessions(sessionID);
   			Object httpSession=this.getExtObj(us.getID());
   			if(httpSession!=null)
   				htHttpSessions.put(sessionID,httpSession);
   		}
   		catch(RemoteException e)
   		{
   			ServiceLogger.logError(e);	
   		}
   	}
    
    public boolean needSecurity()
    {
    	try
    	{
    		return remote.needSecurity();
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		// A failed call answers true, so callers take the credentialed paths.
    		return true;
    	}
    }
    protected Object getExtObj(String sSessionID)
    {
    	Object extObj=null;
   		if(sSessionID!=null)
    	{
   			extObj=htHttpSessions.get(sSessionID);
    	}
    	return extObj;
    }
    
    protected long getLastAccessTime(String sSessionID)
    {
    	Long lastAccessime=(Long) htSessions.get(sSessionID);
    	if(lastAccessime!=null)
    	{
    		return lastAccessime.longValue();
    	}
    	// 0 means no time is recorded for this session ID.
    	return 0;
    		
    }
	public long getLastLoginTime(String sSessionID) 
	{
		try
		{
			return remote.getLastLoginTime(sSessionID);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			return 0;
		}
	}
	public long getLastLogoutTime(String sSessionID) 
	{
		try
		{
			return remote.getLastLogoutTime(sSessionID);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			return 0;
		}
	}
	
}
